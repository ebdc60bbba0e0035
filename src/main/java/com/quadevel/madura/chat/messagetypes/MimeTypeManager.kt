/*
 * Maps each chat message MIME type string to one handler object implementing MimeTypeProtocol, so
 * callers can look up how to treat a message from its type. The table is filled once, when the
 * object is first initialized, and is only read after that. getMimeTypeProtocol picks a handler by
 * a three-way rule: a null type gets the unknown handler, a registered type gets its own handler,
 * and any other string gets the fallback handler. A given type always gets back the same handler
 * instance.
 */
package com.quadevel.madura.chat.messagetypes

import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentResponseMimeType
import com.quadevel.madura.chat.messagetypes.automatedmessage.AutomatedMessageMimeType
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiActionMessageMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiDoctorSummaryMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiEscalationMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiMealPlanMimeType
import com.quadevel.madura.chat.messagetypes.careai.CareAiMessageMimeType
import com.quadevel.madura.chat.messagetypes.chatcomplete.ChatCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationcomplete.ConsultationCompleteMimeType
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesMimeType
import com.quadevel.madura.chat.messagetypes.emptysystemevent.UnknownMimeType
import com.quadevel.madura.chat.messagetypes.erxlapsed.ErxLapsedMimeType
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.chat.messagetypes.followup.FollowUpMimeType
import com.quadevel.madura.chat.messagetypes.form.FormRecapMimeType
import com.quadevel.madura.chat.messagetypes.genericwelcome.GenericWelcomeMimeType
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultation.MiniCTMedicineRequestedMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled.MiniconsultationOrderCancelledMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationorderdelivered.OrderDeliveredMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationMimeType
import com.quadevel.madura.chat.messagetypes.onlinereferral.OnlineDoctorReferralMimeType
import com.quadevel.madura.chat.messagetypes.patientinfo.PatientInfoMimeType
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.progressnotes.ProgressNotesMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralMimeType
import com.quadevel.madura.chat.messagetypes.rest.RestMimeType
import com.quadevel.madura.chat.messagetypes.system.GenericSystemMessageMimeType
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.welcome.WelcomeMimeType

/**
 * Manager object for handling different MIME types of messages.
 * It provides a centralized way to manage MIME types and their corresponding protocol implementations.
 */
object MimeTypeManager {

    /**
     * Must stay above the init block. Property initializers and init blocks run top to bottom, so
     * moving this below would leave the map uninitialized when the registrations write to it. It
     * is private and written only in init.
     */
    private val mimeTypeProtocolMap: MutableMap<String, MimeTypeProtocol> = mutableMapOf()

    /**
     * Each entry is keyed by the mimeType string read statically from the handler class, and its
     * value is one new instance. If a key repeats, the later line silently replaces the earlier
     * entry, because map assignment overwrites. UnknownMimeType and FallbackMimeType must both
     * stay registered, since getMimeTypeProtocol force-unwraps their entries.
     */
    init {
        // Register all MIME types and their corresponding protocol implementations
        mimeTypeProtocolMap[PatientInfoMimeType.mimeType] = PatientInfoMimeType()
        mimeTypeProtocolMap[CallStartMimeType.mimeType] = CallStartMimeType()
        mimeTypeProtocolMap[CallEndMimeType.mimeType] = CallEndMimeType()
        mimeTypeProtocolMap[ConsultationCompleteMimeType.mimeType] = ConsultationCompleteMimeType()
        mimeTypeProtocolMap[WelcomeMimeType.mimeType] = WelcomeMimeType()
        mimeTypeProtocolMap[DoctorNotesMimeType.mimeType] = DoctorNotesMimeType()
        mimeTypeProtocolMap[DoctorReferralMimeType.mimeType] = DoctorReferralMimeType()
        mimeTypeProtocolMap[FollowUpMimeType.mimeType] = FollowUpMimeType()
        mimeTypeProtocolMap[PrescriptionMimeType.mimeType] = PrescriptionMimeType()
        mimeTypeProtocolMap[ErxLapsedMimeType.mimeType] = ErxLapsedMimeType()
        mimeTypeProtocolMap[GenericSystemMessageMimeType.mimeType] = GenericSystemMessageMimeType()
        mimeTypeProtocolMap[UnknownMimeType.mimeType] = UnknownMimeType()
        mimeTypeProtocolMap[FallbackMimeType.mimeType] = FallbackMimeType()
        mimeTypeProtocolMap[RestMimeType.mimeType] = RestMimeType()
        mimeTypeProtocolMap[AssessmentRequestMimeType.mimeType] = AssessmentRequestMimeType()
        mimeTypeProtocolMap[AssessmentResponseMimeType.mimeType] = AssessmentResponseMimeType()
        mimeTypeProtocolMap[TestRecommendationMimeType.mimeType] = TestRecommendationMimeType()
        mimeTypeProtocolMap[PvtPracticeConsultationFeeMimeType.mimeType] = PvtPracticeConsultationFeeMimeType()
        // This handler exposes its key through a getMimeType() function instead of a mimeType
        // property, but the resulting string is used the same way.
        mimeTypeProtocolMap[MiniCTMedicineRequestedMimeType.getMimeType()] = MiniCTMedicineRequestedMimeType()
        mimeTypeProtocolMap[MiniConsultationMimeType.mimeType] = MiniConsultationMimeType()
        mimeTypeProtocolMap[OnlineDoctorReferralMimeType.mimeType] = OnlineDoctorReferralMimeType()
        mimeTypeProtocolMap[LabReferralMimeType.mimeType] = LabReferralMimeType()
        mimeTypeProtocolMap[ProgressNotesMimeType.mimeType] = ProgressNotesMimeType()
        mimeTypeProtocolMap[FormRecapMimeType.mimeType] = FormRecapMimeType()
        mimeTypeProtocolMap[AidaAssessmentStatusMimeType.mimeType] = AidaAssessmentStatusMimeType()
        mimeTypeProtocolMap[GenericWelcomeMimeType.mimeType] = GenericWelcomeMimeType()
        mimeTypeProtocolMap[OrderDeliveredMimeType.mimeType] = OrderDeliveredMimeType()
        mimeTypeProtocolMap[ChatCompleteMimeType.mimeType] = ChatCompleteMimeType()
        mimeTypeProtocolMap[MiniconsultationOrderCancelledMimeType.mimeType] = MiniconsultationOrderCancelledMimeType()
        mimeTypeProtocolMap[ConsultationSummaryMimeType.mimeType] = ConsultationSummaryMimeType()
        mimeTypeProtocolMap[AutomatedMessageMimeType.mimeType] = AutomatedMessageMimeType()
        mimeTypeProtocolMap[HmoMimeType.mimeType] = HmoMimeType()
        mimeTypeProtocolMap[CareAiMessageMimeType.mimeType] = CareAiMessageMimeType()
        mimeTypeProtocolMap[CareAiEscalationMimeType.mimeType] = CareAiEscalationMimeType()
        mimeTypeProtocolMap[CareAiDoctorSummaryMimeType.mimeType] = CareAiDoctorSummaryMimeType()
        mimeTypeProtocolMap[CareAiMealPlanMimeType.mimeType] = CareAiMealPlanMimeType()
        mimeTypeProtocolMap[CareAiActionMessageMimeType.mimeType] = CareAiActionMessageMimeType()
        // A new message type needs its own line in this block. Without one, its messages resolve
        // to the FallbackMimeType handler.
        mimeTypeProtocolMap[ProductRecommendationMimeType.mimeType] = ProductRecommendationMimeType()
    }

    /**
     * Returns a handler for any input and never returns null. Example: null yields the
     * UnknownMimeType instance, a type registered above yields its own handler, and an
     * unregistered string yields the FallbackMimeType instance.
     */
    fun getMimeTypeProtocol(mimeType: String?): MimeTypeProtocol {
        return if (mimeType == null) {
            // The !! holds only while UnknownMimeType is registered in init. Removing that
            // registration turns every null lookup into a NullPointerException.
            mimeTypeProtocolMap[UnknownMimeType.mimeType]!!
        } else if (mimeTypeProtocolMap.containsKey(mimeType)) {
            mimeTypeProtocolMap[mimeType]!!
        } else {
            // Every non-null string not registered above lands here. This !! likewise relies on
            // FallbackMimeType being registered in init.
            mimeTypeProtocolMap[FallbackMimeType.mimeType]!!
        }
    }
}
