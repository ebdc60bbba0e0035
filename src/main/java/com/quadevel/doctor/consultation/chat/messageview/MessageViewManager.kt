/*
 * Picks the view object that renders a chat message, looked up either by the message's mime type
 * string or by a list adapter's integer view type. When the object is first used, the init block
 * fills one mutable map from mime type to a single view instance per type. A second, read-only map
 * translates adapter view types into those same mime type strings. View-type lookups translate
 * first and then go through the mime-type lookup, so both paths return the same shared instances.
 * Nothing in this object writes to either map after initialization.
 */
package com.quadevel.doctor.consultation.chat.messageview

import com.quadevel.doctor.consultation.chat.adapter.TYPE_CARE_AI_DOCTOR_SUMMARY
import com.quadevel.doctor.consultation.chat.adapter.TYPE_CARE_AI_MEAL_PLAN_DOCTOR
import com.quadevel.doctor.consultation.chat.adapter.TYPE_CONSULTATION_SUMMARY
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_CALL_END
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_CALL_START
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_CONSULTATION_COMPLETE
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_DOCTOR_NOTES
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_FALLBACK
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_FOLLOW_UP
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_GENERIC_SYSTEM_MESSAGE
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_HMO
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_PATIENT_INFO
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_PRESCRIPTION
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_PROGRESS_NOTES
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_REFERRAL
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_UNKNOWN
import com.quadevel.doctor.consultation.chat.adapter.TYPE_FORM_RECAP
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HEALTH_ASSESSMENT
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HEALTH_ASSESSMENT_RESPONSE
import com.quadevel.doctor.consultation.chat.adapter.TYPE_HILDA_TEXT_DOCTOR
import com.quadevel.doctor.consultation.chat.adapter.TYPE_LAB_TEST_REFERRAL
import com.quadevel.doctor.consultation.chat.adapter.TYPE_MINI_CONSULTATION_PRESCRIPTION
import com.quadevel.doctor.consultation.chat.adapter.TYPE_PRODUCT_RECOMMENDATION
import com.quadevel.doctor.consultation.chat.adapter.TYPE_PVT_PRACTICE_CONSULTATION_FEE
import com.quadevel.doctor.consultation.chat.adapter.TYPE_REST_RECOMMENDATION
import com.quadevel.doctor.consultation.chat.adapter.TYPE_TEST_RECOMMENDATION
import com.quadevel.doctor.consultation.chat.automatedmessage.AutomatedMessageView
import com.quadevel.doctor.consultation.chat.messageview.aidaAssessmentStatus.AidaAssessmentStatusView
import com.quadevel.doctor.consultation.chat.messageview.assessment.AssessmentMessageView
import com.quadevel.doctor.consultation.chat.messageview.assessment.AssessmentResponseMessageView
import com.quadevel.doctor.consultation.chat.messageview.call.CallEndMessageView
import com.quadevel.doctor.consultation.chat.messageview.call.CallInstallFailMessageView
import com.quadevel.doctor.consultation.chat.messageview.call.CallStartMessageView
import com.quadevel.doctor.consultation.chat.messageview.careai.CareAiDoctorSummaryMessageView
import com.quadevel.doctor.consultation.chat.messageview.careai.CareAiMealPlanDoctorView
import com.quadevel.doctor.consultation.chat.messageview.careai.CareAiMessageDoctorView
import com.quadevel.doctor.consultation.chat.messageview.consultation.complete.ConsultationCompleteMessageView
import com.quadevel.doctor.consultation.chat.messageview.doctorlabreferral.DoctorLabReferralMessageView
import com.quadevel.doctor.consultation.chat.messageview.doctornotes.DoctorNotesMessageView
import com.quadevel.doctor.consultation.chat.messageview.doctorreferral.DoctorReferralMessageView
import com.quadevel.doctor.consultation.chat.messageview.erxlapsed.ErxLapsedMessageView
import com.quadevel.doctor.consultation.chat.messageview.fallback.FallbackMessageView
import com.quadevel.doctor.consultation.chat.messageview.followup.FollowUpMessageView
import com.quadevel.doctor.consultation.chat.messageview.formrecap.FormRecapMessageView
import com.quadevel.doctor.consultation.chat.messageview.hmo.HmoMessageView
import com.quadevel.doctor.consultation.chat.messageview.miniconsultationprescription.ConsultationERXView
import com.quadevel.doctor.consultation.chat.messageview.patientinfo.PatientInfoMessageView
import com.quadevel.doctor.consultation.chat.messageview.prescription.PrescriptionMessageView
import com.quadevel.doctor.consultation.chat.messageview.productrecommendation.ProductRecommendationMessageView
import com.quadevel.doctor.consultation.chat.messageview.progressnotes.ProgressNotesMessageView
import com.quadevel.doctor.consultation.chat.messageview.pvtpractice.PvtPracticeConsultationFeeMessageView
import com.quadevel.doctor.consultation.chat.messageview.rest.RestMessageView
import com.quadevel.doctor.consultation.chat.messageview.summary.ConsultationSummaryMessageView
import com.quadevel.doctor.consultation.chat.messageview.system.GenericSystemMessageView
import com.quadevel.doctor.consultation.chat.messageview.testrecommend.TestRecommendationMessageView
import com.quadevel.doctor.consultation.chat.messageview.unknown.UnknownMessageView
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentResponseMimeType
import com.quadevel.madura.chat.messagetypes.automatedmessage.AutomatedMessageMimeType
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiDoctorSummaryMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiMealPlanMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiMessageMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesMimeType
import com.quadevel.madura.chat.messagetypes.emptysystemevent.UnknownMimeType
import com.quadevel.madura.chat.messagetypes.erxlapsed.ErxLapsedMimeType
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.chat.messagetypes.followup.FollowUpMimeType
import com.quadevel.madura.chat.messagetypes.form.FormRecapMimeType
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationMimeType
import com.quadevel.madura.chat.messagetypes.patientinfo.PatientInfoMimeType
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.progressnotes.ProgressNotesMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralMimeType
import com.quadevel.madura.chat.messagetypes.rest.RestMimeType
import com.quadevel.madura.chat.messagetypes.system.GenericSystemMessageMimeType
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationMimeType

/**
 * Property initializers and the init block run in declaration order. The init block only touches
 * mimeTypeMessageViewMap, so it does not depend on viewTypeToMimeType, which is built after it.
 */
object MessageViewManager {

    /**
     * Keys are mime type strings and each value is one view instance reused for every lookup of
     * that key. If two keys held equal strings, the later assignment in the init block would
     * replace the earlier view.
     */
    private val mimeTypeMessageViewMap = mutableMapOf<String, MessageViewProtocol>()

    /**
     * The Unknown entry has to stay registered, because the lookups below read it with !! and
     * would throw a NullPointerException without it. The Fallback entry is what any
     * registered-but-unmatched lookup resolves to.
     */
    init {
        mimeTypeMessageViewMap[PatientInfoMimeType.mimeType] = PatientInfoMessageView()
        mimeTypeMessageViewMap[CallStartMimeType.mimeType] = CallStartMessageView()
        mimeTypeMessageViewMap[CallEndMimeType.mimeType] = CallEndMessageView()
        // This entry is keyed by the view's own messageKey rather than a mime type object, so
        // viewTypeToMimeType has to use the same messageKey for lookups by view type to reach it.
        mimeTypeMessageViewMap[CallInstallFailMessageView.messageKey] = CallInstallFailMessageView()
        mimeTypeMessageViewMap[ConsultationCompleteMimeType.mimeType] = ConsultationCompleteMessageView()
        mimeTypeMessageViewMap[DoctorNotesMimeType.mimeType] = DoctorNotesMessageView()
        mimeTypeMessageViewMap[DoctorReferralMimeType.mimeType] = DoctorReferralMessageView()
        mimeTypeMessageViewMap[FollowUpMimeType.mimeType] = FollowUpMessageView()
        mimeTypeMessageViewMap[PrescriptionMimeType.mimeType] = PrescriptionMessageView()
        mimeTypeMessageViewMap[GenericSystemMessageMimeType.mimeType] = GenericSystemMessageView()
        mimeTypeMessageViewMap[UnknownMimeType.mimeType] = UnknownMessageView()
        mimeTypeMessageViewMap[FallbackMimeType.mimeType] = FallbackMessageView()
        mimeTypeMessageViewMap[RestMimeType.mimeType] = RestMessageView()
        mimeTypeMessageViewMap[AssessmentRequestMimeType.mimeType] = AssessmentMessageView()
        mimeTypeMessageViewMap[AssessmentResponseMimeType.mimeType] = AssessmentResponseMessageView()
        mimeTypeMessageViewMap[TestRecommendationMimeType.mimeType] = TestRecommendationMessageView()
        mimeTypeMessageViewMap[PvtPracticeConsultationFeeMimeType.mimeType] =
            PvtPracticeConsultationFeeMessageView()
        mimeTypeMessageViewMap[MiniConsultationMimeType.mimeType] = ConsultationERXView()
        mimeTypeMessageViewMap[LabReferralMimeType.mimeType] = DoctorLabReferralMessageView()
        mimeTypeMessageViewMap[ProgressNotesMimeType.mimeType] = ProgressNotesMessageView()
        mimeTypeMessageViewMap[FormRecapMimeType.mimeType] = FormRecapMessageView()
        mimeTypeMessageViewMap[HmoMimeType.mimeType] = HmoMessageView()
        mimeTypeMessageViewMap[AidaAssessmentStatusMimeType.mimeType] = AidaAssessmentStatusView()
        mimeTypeMessageViewMap[ConsultationSummaryMimeType.mimeType] = ConsultationSummaryMessageView()
        mimeTypeMessageViewMap[AutomatedMessageMimeType.mimeType] = AutomatedMessageView()
        mimeTypeMessageViewMap[CareAiDoctorSummaryMimeType.mimeType] = CareAiDoctorSummaryMessageView()
        mimeTypeMessageViewMap[CareAiMessageMimeType.mimeType] = CareAiMessageDoctorView()
        mimeTypeMessageViewMap[CareAiMealPlanMimeType.mimeType] = CareAiMealPlanDoctorView()
        mimeTypeMessageViewMap[ProductRecommendationMimeType.mimeType] =
            ProductRecommendationMessageView()
        mimeTypeMessageViewMap[ErxLapsedMimeType.mimeType] = ErxLapsedMessageView()
    }

    // Adapter view type ids mapped to the mime types they render
    private val viewTypeToMimeType = mapOf(
        Pair(TYPE_DOCTOR_DOCTOR_NOTES, DoctorNotesMimeType.mimeType),
        Pair(TYPE_DOCTOR_REFERRAL, DoctorReferralMimeType.mimeType),
        Pair(TYPE_DOCTOR_FOLLOW_UP, FollowUpMimeType.mimeType),
        Pair(TYPE_DOCTOR_PATIENT_INFO, PatientInfoMimeType.mimeType),
        Pair(TYPE_DOCTOR_PRESCRIPTION, PrescriptionMimeType.mimeType),
        Pair(TYPE_DOCTOR_CALL_START, CallStartMimeType.mimeType),
        Pair(TYPE_DOCTOR_CALL_END, CallEndMimeType.mimeType),
        Pair(2532, CallInstallFailMessageView.messageKey),
        Pair(TYPE_DOCTOR_CONSULTATION_COMPLETE, ConsultationCompleteMimeType.mimeType),
        Pair(TYPE_DOCTOR_GENERIC_SYSTEM_MESSAGE, GenericSystemMessageMimeType.mimeType),
        Pair(TYPE_DOCTOR_UNKNOWN, UnknownMimeType.mimeType),
        Pair(TYPE_DOCTOR_FALLBACK, FallbackMimeType.mimeType),
        Pair(TYPE_REST_RECOMMENDATION, RestMimeType.mimeType),
        Pair(TYPE_HEALTH_ASSESSMENT, AssessmentRequestMimeType.mimeType),
        Pair(TYPE_HEALTH_ASSESSMENT_RESPONSE, AssessmentResponseMimeType.mimeType),
        Pair(TYPE_TEST_RECOMMENDATION, TestRecommendationMimeType.mimeType),
        Pair(TYPE_PVT_PRACTICE_CONSULTATION_FEE, PvtPracticeConsultationFeeMimeType.mimeType),
        Pair(TYPE_MINI_CONSULTATION_PRESCRIPTION, MiniConsultationMimeType.mimeType),
        Pair(TYPE_LAB_TEST_REFERRAL, LabReferralMimeType.mimeType),
        Pair(TYPE_DOCTOR_PROGRESS_NOTES, ProgressNotesMimeType.mimeType),
        Pair(TYPE_FORM_RECAP, FormRecapMimeType.mimeType),
        Pair(TYPE_DOCTOR_HMO, HmoMimeType.mimeType),
        Pair(2531, AidaAssessmentStatusMimeType.mimeType),
        Pair(TYPE_CONSULTATION_SUMMARY, ConsultationSummaryMimeType.mimeType),
        Pair(2534, AutomatedMessageMimeType.mimeType),
        Pair(TYPE_CARE_AI_DOCTOR_SUMMARY, CareAiDoctorSummaryMimeType.mimeType),
        Pair(TYPE_HILDA_TEXT_DOCTOR, CareAiMessageMimeType.mimeType),
        Pair(TYPE_CARE_AI_MEAL_PLAN_DOCTOR, CareAiMealPlanMimeType.mimeType),
        Pair(TYPE_PRODUCT_RECOMMENDATION, ProductRecommendationMimeType.mimeType),
        Pair(2544, ErxLapsedMimeType.mimeType),
    )

    /**
     * Translates the view type and then delegates, so it never passes null to the mime-type
     * lookup. Any view type missing from viewTypeToMimeType resolves to the Unknown view, not the
     * Fallback view. For example, TYPE_DOCTOR_HMO maps to HmoMimeType.mimeType and returns the
     * HmoMessageView instance, while an unlisted id maps to null, is replaced by
     * UnknownMimeType.mimeType, and returns UnknownMessageView.
     */
    fun getMessageViewForViewType(viewType: Int): MessageViewProtocol {
        // Literal ids such as 2532 are keys just like the named constants. If one of them equals a
        // constant's value, mapOf keeps only the later pair.
        val messageType = viewTypeToMimeType[viewType]
        return getMessageViewForMimeType(messageType ?: UnknownMimeType.mimeType)
    }

    /**
     * Has three outcomes. A registered mime type returns its own view. A non-null but unregistered
     * string, including an empty one, returns the Fallback view. A null mime type returns the
     * Unknown view.
     */
    fun getMessageViewForMimeType(mimeType: String?): MessageViewProtocol {
        // The containsKey check separates "not registered" from "registered". The map's values are
        // non-nullable, so a registered key always yields a view.
        return if (mimeType != null) {
            (if (mimeTypeMessageViewMap.containsKey(mimeType)) {
                mimeTypeMessageViewMap[mimeType]
            } else {
                // An unregistered mime type goes to the Fallback view. The elvis after this block
                // only applies if the Fallback entry itself is absent, and in that case the
                // Unknown view is returned instead.
                mimeTypeMessageViewMap[FallbackMimeType.mimeType]
            }) ?: mimeTypeMessageViewMap[UnknownMimeType.mimeType]!!
        } else {
            // A null mime type skips the Fallback path entirely and goes straight to the Unknown
            // view.
            mimeTypeMessageViewMap[UnknownMimeType.mimeType]!!
        }
    }
}
