/*
 * Sends a consultation's recommendations and related requests through
 * DoctorConsultationService.apiService and turns each reply into Either<UCError, T>. The
 * recommendations include doctor notes, referrals, follow-ups, prescriptions, product
 * recommendations, rest letters, tests and lab referrals. sendRecommendation picks a private
 * submit builder by RecommendationType. The builder casts the recommendation content, builds a
 * request body and returns the raw Retrofit Response. handleRecommendationResult and
 * parseSubmitResponse then judge the HTTP status, giving Right(true) or a Left parsed from the
 * error body. The isMiniConsultation field is written by sendRecommendation and sendMedApprovalKey
 * before any builder reads it, so it is state shared across calls on the same instance, such as
 * the one getOrCreate caches. Most other overrides run one API call through safeCall and pass a
 * Left through unchanged.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.h4ccommons.data.remote.model.SignedUrlRequestApi
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.ApiReviseVerificationResponse
import com.quadevel.doctor.consultation.data.model.network.AttributeApi
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatusApi
import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.data.model.network.DeleteMessageRequest
import com.quadevel.doctor.consultation.data.model.network.MedicineApprovalKeyReqBody
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationResponse
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DoctorReferralStringifiedApi
import com.quadevel.eprescription.data.source.remote.FollowUpRemote
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.LabPackageReferralReqBodyModel
import com.quadevel.eprescription.data.source.remote.LabReferralDocReqBodyModel
import com.quadevel.eprescription.data.source.remote.MedicalRecommendationApiRequestWrapper
import com.quadevel.eprescription.data.source.remote.ProductRecommendationApiRequestWrapper
import com.quadevel.eprescription.data.source.remote.RestRecommendationRequestBody
import com.quadevel.eprescription.data.source.remote.RestRecommendationWrapperForApiRequest
import com.quadevel.eprescription.data.source.remote.SubmitDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitDoctorReferralReqBody
import com.quadevel.eprescription.data.source.remote.SubmitFollowUpRequestBody
import com.quadevel.eprescription.data.source.remote.SubmitLabTestReferralReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReviseReqBody
import com.quadevel.eprescription.data.source.remote.SubmitProductRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.SubmitProductRecommendationReviseReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPvtPracticeConsultationFeeReqBody
import com.quadevel.eprescription.data.source.remote.SubmitRestRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.SubmitRevisedDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitRevisedRestRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.SubmitTestRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.TestRecommendationApi
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.LabTestReferralPackageModel
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PlaceOfPractice
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.Speciality
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.network.model.DoctorNoteForApi
import com.quadevel.eprescription.network.model.DoctorNoteWrapperForApi
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.DoctorUtils
import com.quadevel.eprescription.util.Utils
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi
import retrofit2.Response
import timber.log.Timber

/**
 * Every safeCall in this class receives errorInterpreter. The default argument builds a new
 * ErrorInterpreter, and getOrCreate relies on that default.
 */
class SummaryRemoteDataSource(private val errorInterpreter: ErrorInterpreter = ErrorInterpreter()) :
    SummaryRepository {

    /**
     * Written at the start of sendRecommendation and sendMedApprovalKey. It is read only by the
     * prescription and product builders when they call
     * MedicalRecommendation.fromPrescriptionInfos, so it holds whichever flag the most recent of
     * those two calls set.
     */
    private var isMiniConsultation: Boolean = false

    private val HEALTH_ASSESSMENT_NOT_IMPLEMENTED = "Health assessment is not implemented here"

    private val NOT_YET_IMPLEMENTED = "Not yet implemented"

    companion object {
        /**
         * Volatile makes the write done inside the lock visible to threads that read INSTANCE on
         * the unlocked fast path in getOrCreate.
         */
        @Volatile
        private var INSTANCE: SummaryRemoteDataSource? = null

        /**
         * Double-checked locking. The first read skips the lock once an instance exists. The
         * second read inside synchronized stops two threads that both saw null from each building
         * their own instance.
         */
        fun getOrCreate(): SummaryRemoteDataSource {
            return INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: SummaryRemoteDataSource().also { INSTANCE = it }
            }
        }
    }

    /**
     * submitRevisedPrescription uses these values as the accepted units. The uppercased
     * expireTimeUnit must equal one value exactly, e.g. "weeks" becomes "WEEKS" and matches, while
     * "week" matches nothing and leaves the default ErxValidity.
     */
    enum class expiryTimeUnit(val value: String) {
        DAYS("DAYS"),
        WEEKS("WEEKS"),
        MONTHS("MONTHS"),
        YEARS("YEARS")
    }

    fun getHealthAssessmentMessage(): String {
        return HEALTH_ASSESSMENT_NOT_IMPLEMENTED
    }

    /**
     * This helper and the three below it return the consulted patient's field only when the flag
     * is true and null otherwise. submitDoctorNotes passes a flag that is true only for online
     * consultations whose isProfileSelectedCorrect is exactly false.
     */
    private fun selectPatientName(isProfileSelectedCorrect: Boolean, notesInfo: NotesInfo): String? =
        if (isProfileSelectedCorrect) notesInfo.consultedPatientName else null

    private fun selectPatientGender(isProfileSelectedCorrect: Boolean, notesInfo: NotesInfo): String? =
        if (isProfileSelectedCorrect) notesInfo.consultedPatientGender else null

    private fun selectPatientAge(isProfileSelectedCorrect: Boolean, notesInfo: NotesInfo): String? =
        if (isProfileSelectedCorrect) notesInfo.consultedPatientAge else null

    private fun selectPatientWeight(isProfileSelectedCorrect: Boolean, notesInfo: NotesInfo): String? =
        if (isProfileSelectedCorrect) notesInfo.consultedPatientWeight else null

    private fun logMissingSymptomsAdvice(
        consultationId: String,
        doctorNotesSize: Int,
        isReviseFlow: Boolean,
        notesInfo: NotesInfo
    ) {
        // Uses isNullOrBlank, so whitespace counts as missing here. The guard in submitDoctorNotes
        // uses isNullOrEmpty, so notes with symptoms " " are still sent and can also be logged.
        val hasSymptoms = !notesInfo.symptoms.isNullOrBlank()
        val hasAdvice = !notesInfo.advice.isNullOrBlank()
        // Logs only when no notes are sent or both symptoms and advice are blank
        val shouldNotLog = doctorNotesSize > 0
                && (hasSymptoms || hasAdvice)
        // Example: doctorNotesSize=1, symptoms=" ", advice=null gives hasSymptoms=false and
        // hasAdvice=false, so shouldNotLog is false and the entry is logged. doctorNotesSize=0
        // always logs.
        if (shouldNotLog) return
        // The message carries the note count, the revise flag and
        // TransporterLogger.describeNotesInfo of the notes, tagged with the consultation id.
        TransporterLogger.getInstance().logDoctorNotes(
            "summary medicine",
            consultationId,
            "sendDoctorNotes without symptoms/advice | " +
                    "doctorNotesSize=$doctorNotesSize | " +
                    "reviseFlow=$isReviseFlow | " +
                    TransporterLogger.describeNotesInfo(notesInfo)
        )
    }

    /**
     * A Left from the add-participants call is returned unchanged. A Right still goes through
     * parseSubmitResponse, so a non-2xx status becomes a Left with the parsed error.
     */
    private suspend fun resolveAddParticipantsResponse(
        consultationId: String,
        apiService: DoctorConsultationService.APIService
    ): Either<UCError, Boolean> {
        val safeCall = suspend { apiService.addPeldavikParticipant(consultationId) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> parseSubmitResponse(result.value)
        }
    }

    private suspend fun handleRecommendationResult(
        result: Either<UCError, Response<*>>,
        isRevise: Boolean,
        consultationDetail: ConsultationDetail?,
        consultationId: String,
        apiService: DoctorConsultationService.APIService
    ): Either<UCError, Boolean> {
        // A Left from safeCall is passed on as it is, with no status parsing.
        return if (result is Either.Left) {
            Either.Left(result.value)
        } else {
            // When a revision targets a consultation whose status is "closed", the result comes
            // from a follow-up add-participants call, not from the submit response. A non-2xx
            // revise response is returned as an error before that call is made.
            if (isRevise && consultationDetail?.consultation?.consultationStatus == "closed") {
                // The cast holds because the Left case returned above. The closed-status check
                // reads consultationDetail, so a null detail never takes this path.
                val reviseResult = parseSubmitResponse((result as Either.Right<Response<*>>).value)
                if (reviseResult is Either.Left) reviseResult else resolveAddParticipantsResponse(consultationId, apiService)
            } else {
                // For every other case, including first submissions to closed consultations, the
                // outcome is the submit response status alone.
                parseSubmitResponse((result as Either.Right<Response<*>>).value)
            }
        }
    }

    private suspend fun submitDoctorNotes(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String,
        consultationDetail: ConsultationDetail?,
        isRevise: Boolean
    ): Response<Unit> {
        // Precondition: recommendation is non-null and holds NotesInfo. Otherwise this cast throws
        // inside the block that sendRecommendation passes to safeCall.
        val notesInfo = recommendation?.recommendationContent as NotesInfo
        // Holds at most one note. It stays empty when advice, symptoms, diagnosis and comments are
        // all null or empty, and the empty list is still submitted.
        val diagnosis = mutableListOf<DoctorNoteForApi>()

        // The note is skipped only when all four text fields are null or empty. For example,
        // comments "x" with everything else empty still builds a note, with the empty fields sent
        // as "".
        if (!(notesInfo.advice.isNullOrEmpty() && notesInfo.symptoms.isNullOrEmpty()
                        && notesInfo.diagnosis.isNullOrEmpty() && notesInfo.comments.isNullOrEmpty())
        ) {
            // A non-empty free-text diagnosis wins and is sent through its toString(). Only when
            // it is empty does the primary ICD diagnosis code fill the diagnosis field. The ICD
            // external_id goes to primaryDiagnosisCode either way.
            val primaryIcdCode: String? = if (!notesInfo.diagnosis.isNullOrEmpty()) {
                notesInfo.diagnosis.toString()
            } else {
                notesInfo.icdDiagnosis.primaryDiagnosis?.code
            }

            // True only when CONSULTATION_TYPE is "online" and isProfileSelectedCorrect is exactly
            // false. A null flag does not count, so the four consulted patient fields then go out
            // as null.
            val isProfileSelectedCorrectDCOnline: Boolean =
                DoctorNotesActivity.CONSULTATION_TYPE == "online" && notesInfo.isProfileSelectedCorrect == false
            diagnosis.add(
                DoctorNoteForApi(
                    advice = notesInfo.advice ?: "",
                    diagnosis = primaryIcdCode ?: "",
                    symptoms = notesInfo.symptoms ?: "",
                    comments = notesInfo.comments ?: "",
                    primaryDiagnosisCode = notesInfo.icdDiagnosis.primaryDiagnosis?.external_id ?: "",
                    secondaryDiagnosisCodes = ICDUtils.getSecondaryDiagnosisApiFormat(notesInfo.icdDiagnosis.secondaryDiagnosis),
                    isProfileSelectedCorrect = (if (DoctorNotesActivity.CONSULTATION_TYPE == "online") {
                        // For online consultations the value sent is true unless the local flag is
                        // exactly true: null gives true, false gives true, true gives false. Other
                        // consultation types send null.
                        notesInfo.isProfileSelectedCorrect != true
                    } else {
                        null
                    }),
                    consultationBrief = notesInfo.consultationBrief ?: "",
                    generatedByAida = notesInfo.isGeneratedByAIDA,
                    imageUrl = Gson().toJson(notesInfo.mediaUrlList),
                    patientCurrentCondition = notesInfo.patientCurrentCondition,
                    patientConditionAfterInitialAssessment = notesInfo.patientConditionAfterInitialAssessment,
                    documentId = Gson().toJson(notesInfo.documentIdList),
                    airbenderGeneratedDocuments = notesInfo.airbenderGeneratedDocuments,
                    consultedPatientName = selectPatientName(isProfileSelectedCorrectDCOnline, notesInfo),
                    consultedPatientGender = selectPatientGender(isProfileSelectedCorrectDCOnline, notesInfo),
                    consultedPatientAge = selectPatientAge(isProfileSelectedCorrectDCOnline, notesInfo),
                    consultedPatientWeight = selectPatientWeight(isProfileSelectedCorrectDCOnline, notesInfo)
                )
            )

            // For digital clinic consultations, the two condition fields just set are overwritten
            // with text from DoctorUtils keyed by dcConsultationCategory. Index 0 exists because
            // this runs inside the guard right after the add.
            if (Utils.isDigitalClinic(notesInfo.consultationType)) {
                diagnosis.get(0).patientCurrentCondition = DoctorUtils.getOtherChoiceText(
                    notesInfo.patientCurrentCondition,
                    consultationDetail?.consultation?.attributes?.dcConsultationCategory
                )
                diagnosis[0].patientConditionAfterInitialAssessment = DoctorUtils.getChoiceText(
                    notesInfo.patientConditionAfterInitialAssessment,
                    consultationDetail?.consultation?.attributes?.dcConsultationCategory
                )
            }
        }
        // Logging happens before the request is sent and does not depend on its outcome.
        logMissingSymptomsAdvice(consultationId, diagnosis.size, isRevise, notesInfo)
        // A revise wraps the list in DoctorNoteWrapperForApi and adds reviseReason. A first
        // submission sends the bare list. Either way the raw Response goes back, and its status is
        // judged later by handleRecommendationResult.
        return if (isRevise) {
            val request = DoctorNoteWrapperForApi(diagnosis)
            val reviseDoctorNotesRequestPayload =
                SubmitRevisedDoctorNotesReqBody(request, notesInfo.reviseReason)
            apiService.reviseDoctorNotes(
                consultationId,
                reviseDoctorNotesRequestPayload
            )
        } else {
            val doctorNotesRequestPayload =
                SubmitDoctorNotesReqBody(doctorNotes = diagnosis)
            apiService.submitDoctorNotes(
                consultationId,
                doctorNotesRequestPayload
            )
        }
    }

    private suspend fun submitDoctorReferral(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String
    ): Response<Unit> {
        // A nullable cast, so null content is accepted. It leaves name, id and slug null, sends
        // the empty speciality lists and still makes the request.
        val content = recommendation?.recommendationContent as DoctorReferral?
        var name: String? = null
        var id: String? = null
        var slug: String? = null
        // Starts as an empty mutable list so the SPECIALIST_VIEW branch can append to it. Other
        // branches leave it empty or replace it.
        var onlineSpeciality: MutableList<Speciality>? = arrayListOf()
        var offlineSpeciality: List<PlaceOfPractice>? = arrayListOf()
        val doctorNotes = content?.notes
        val doctorInfo = content?.doctor
        val aidaGeneratedDiagnosis = content?.generatedByAida

        // The doctor's viewType picks where the fields come from. Any other or null viewType keeps
        // the null identity fields and empty lists.
        when (content?.doctor?.viewType) {
            // The identity and both speciality lists come from the chosen doctor's profile. Either
            // list can become null when the profile sections are absent.
            DoctorViewTypes.BINTAN_DOCTOR_VIEW -> {
                name = doctorInfo?.fullName
                id = doctorInfo?.id
                slug = doctorInfo?.slug
                onlineSpeciality =
                    doctorInfo?.doctorProfileSections?.specialities?.toMutableList()
                offlineSpeciality =
                    doctorInfo?.doctorProfileSections?.placeOfPractice
            }
            // Sends one speciality built from the specialist's default name and slug. Name, id and
            // slug are set to empty strings rather than left null.
            DoctorViewTypes.SPECIALIST_VIEW -> {
                val specialist = content?.specialist
                onlineSpeciality?.add(Speciality(specialist?.default, "", specialist?.slug))
                name = ""
                id = ""
                slug = ""
            }
            else -> {
                // Do Nothing
            }
        }

        // Both speciality lists are converted to strings by their own toStringifyList helpers
        // before sending. The referral notes and generatedByAida pass through unchanged.
        val doctorReferralRequestPayload: DoctorReferralStringifiedApi =
            DoctorReferralStringifiedApi(
                name = name,
                userId = id,
                consultantId = slug,
                onlineSpecialtyList = Speciality.toStringifyList(onlineSpeciality),
                offlineSpecialtyList = PlaceOfPractice.toStringifyList(offlineSpeciality),
                notes = doctorNotes,
                generatedByAida = aidaGeneratedDiagnosis
            )
        // The endpoint takes a list, and exactly one referral is sent per call.
        return apiService.submitDoctorReferralNote(
            consultationId,
            SubmitDoctorReferralReqBody(arrayListOf(doctorReferralRequestPayload))
        )
    }

    private suspend fun submitFollowUp(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String
    ): Response<Unit> {
        // A nullable cast. Null content sends an empty followUps list instead of skipping the
        // request.
        val followUp = recommendation?.recommendationContent as FollowUp?
        val followUpList = arrayListOf<FollowUpRemote>()
        if (followUp != null) {
            followUpList.add(
                FollowUpRemote(
                    followUp.period,
                    followUp.unit,
                    followUp.notes
                )
            )
        }
        return apiService.addFollowUpNote(
            consultationId,
            SubmitFollowUpRequestBody(followUps = followUpList)
        )
    }

    private suspend fun submitMedicineApprovalKey(
        apiService: DoctorConsultationService.APIService,
        consultationId: String,
        medApprovalKeyState: String,
        medApprovalKey: AttributeApi,
        retailerInfo: List<String>?
    ): Response<Unit> {
        // The body carries the approval state, the reason wrapped in AttributeApi and the optional
        // retailer id list, as sendMedApprovalKey prepares them.
        return apiService.submitConsultationReview(
            consultationId,
            MedicineApprovalKeyReqBody(medApprovalKeyState, medApprovalKey, retailerInfo)
        )
    }

    private suspend fun submitPrescription(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String
    ): Response<Unit> {
        // Reached only for MINI_CONSULTATION. Content must be non-null PrescriptionInfos, or the
        // cast throws.
        val prescriptionInfos = recommendation?.recommendationContent as PrescriptionInfos
        val info = prescriptionInfos.erxValidityInfo
        val expiryTime = info.expireTimeValue
        // The unit is uppercased but not checked against expiryTimeUnit, and erxTemplateId is sent
        // even when it is 0. Both differ from submitRevisedPrescription.
        val expiryUnit = info.expireTimeUnit.uppercase()
        val maxRedeemCount = info.maxRedeemCount
        val isTemplateEdited = info.erxTemplateEdited
        val erxTemplateId = info.erxTemplateId
        val excessMedicineReason = info.excessMedicineReason
        val validity = ErxValidity(
            expiryTime,
            expiryUnit,
            maxRedeemCount,
            isTemplateEdited,
            erxTemplateId,
            excessMedicineReason,
        )

        // The conversion reads the isMiniConsultation field that sendRecommendation set just
        // before building the request.
        val medicalRecommendations: List<MedicalRecommendation> =
            MedicalRecommendation.fromPrescriptionInfos(
                prescriptionInfos.prescriptionInfoList.toMutableList(),
                this.isMiniConsultation
            )

        // The validity is always sent as a one-element list.
        val prescriptionRequestPayload = SubmitPrescriptionReqBody(medicalRecommendations, listOf(validity))
        return apiService.submitPrescriptionNote(
            consultationId,
            prescriptionRequestPayload
        )
    }

    private suspend fun submitRevisedPrescription(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String,
        isRevise: Boolean
    ): Response<Unit> {
        // Handles both first submission and revise for PRESCRIPTION. Content must be non-null
        // PrescriptionInfos, or the cast throws.
        val prescriptionInfos = recommendation?.recommendationContent as PrescriptionInfos
        val info = prescriptionInfos.erxValidityInfo
        // The default ErxValidity is sent when the validity info is null or its unit matches none
        // of the enum values.
        var validity = ErxValidity()
        if (info != null) {
            val expiryUnit = info.expireTimeUnit.uppercase()
            // The first enum value equal to the uppercased unit builds the validity, and the break
            // stops the loop there.
            for (expiryTimeUnit in expiryTimeUnit.values()) {
                if (expiryTimeUnit.value == expiryUnit) {
                    // A template id of 0 is sent as null, and iter is sent only as true. Example:
                    // erxTemplateId=0 and iter=false both go out as null, while erxTemplateId=12
                    // and iter=true go out as 12 and true.
                    validity = ErxValidity(
                        info.expireTimeValue,
                        expiryUnit,
                        info.maxRedeemCount,
                        info.erxTemplateEdited,
                        if (info.erxTemplateId != 0) info.erxTemplateId else null,
                        info.excessMedicineReason,
                        if (info.iter == true) true else null
                    )
                    break
                }
            }

        }

        // Uses the isMiniConsultation flag from the field, the same way submitPrescription does.
        val medicalRecommendations: List<MedicalRecommendation> =
            MedicalRecommendation.fromPrescriptionInfos(
                prescriptionInfos.prescriptionInfoList.toMutableList(),
                this.isMiniConsultation
            )

        // Both payloads are built before the isRevise branch, so last() runs on every call. An
        // empty prescriptionInfoList throws NoSuchElementException. The revise reason is taken
        // from the last entry.
        val reviseRequestPayload = SubmitPrescriptionReviseReqBody(
            notes = MedicalRecommendationApiRequestWrapper(medicalRecommendations, listOf(validity)),
            erxValidity = (prescriptionInfos.prescriptionInfoList.last()).reviseReason
        )
        val prescriptionRequestPayload =
            SubmitPrescriptionReqBody(medicalRecommendations, listOf(validity),
                (prescriptionInfos.prescriptionInfoList.last() as PrescriptionInfo).reviseReason
            )
        // A revise posts the wrapped payload to the revise endpoint. Otherwise the flat payload,
        // which also carries the last entry's reviseReason, goes to the submit endpoint.
        return if (isRevise) {
            apiService.revisePrescriptionNote(consultationId, reviseRequestPayload)
        } else {
            apiService.submitPrescriptionNote(
                consultationId,
                prescriptionRequestPayload
            )
        }
    }

    private suspend fun submitProductRecommendation(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String,
        isRevise: Boolean
    ): Response<Unit> {
        // A safe cast, so a missing or wrong-typed content becomes null. checkNotNull then throws
        // IllegalStateException with the given message inside the safeCall block.
        val prescriptionInfos = recommendation?.recommendationContent as? PrescriptionInfos
        checkNotNull(prescriptionInfos) { "Missing PrescriptionInfos for Product Recommendation send" }

        val erxValidityInfo = prescriptionInfos.erxValidityInfo
        // Unlike the prescription builders, this passes the validity info and a true flag into the
        // conversion, and no ErxValidity list is sent.
        val medicalRecommendations: List<MedicalRecommendation> =
            MedicalRecommendation.fromPrescriptionInfos(
                prescriptionInfos.prescriptionInfoList.toMutableList(),
                this.isMiniConsultation,
                erxValidityInfo,
                true
            )

        val productRecommendationRequestPayload = SubmitProductRecommendationReqBody(medicalRecommendations)

        // A revise takes reviseReason from the first entry, not the last as prescriptions do.
        // firstOrNull makes an empty list send a null reason instead of throwing.
        return if (isRevise) {
            val productRecListPayload: ProductRecommendationApiRequestWrapper = ProductRecommendationApiRequestWrapper(
                medicalRecommendations)
            val revisedProductRecommendationRequestPayload = SubmitProductRecommendationReviseReqBody (
                notes = productRecListPayload,
                reviseReason = prescriptionInfos.prescriptionInfoList.firstOrNull()?.reviseReason)
            apiService.reviseProductRecommendationNote(consultationId, revisedProductRecommendationRequestPayload)
        } else {
            apiService.submitProductRecommendationNote(consultationId, productRecommendationRequestPayload)
        }
    }

    private suspend fun submitRestRecommendation(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String,
        isRevise: Boolean
    ): Response<Unit> {
        // Content must be non-null RestLetter, or the cast throws.
        val restLetter = recommendation?.recommendationContent as RestLetter
        val restRecommendationRequestBodyList = arrayListOf<RestRecommendationRequestBody>()
        Timber.d("Start Date Time : " + restLetter.startDate)
        // The rest entry is added only when patientName is non-empty and diagnosisCode is set.
        // Otherwise an empty list is still submitted with the revise reason.
        if (!restLetter.patientName.isNullOrEmpty() &&
            restLetter.diagnosisCode != null
        ) {
            // Sends the resolved start date, the number of days and the local form of the resolved
            // start date. The raw startDate is only logged above.
            restRecommendationRequestBodyList.add(
                RestRecommendationRequestBody(
                    restLetter.resolvedStartDate,
                    restLetter.noOfDays,
                    restLetter.resolvedStartDateLocal
                )
            )
        }
        // A revise wraps the list and posts to the revise endpoint. A first submission posts the
        // bare list, and reviseReason is sent in both cases.
        return if (isRevise) {
            val revisedRestRecommendationRequestPayload =
                SubmitRevisedRestRecommendationReqBody(
                    RestRecommendationWrapperForApiRequest(restRecommendationRequestBodyList),
                    restLetter.reviseReason
                )
            apiService.reviseRestRecommendationNote(
                consultationId,
                revisedRestRecommendationRequestPayload
            )
        } else {
            val restRecommendationRequestPayload =
                SubmitRestRecommendationReqBody(
                    restRecommendationRequestBodyList, restLetter.reviseReason
                )
            apiService.submitRestRecommendationNote(
                consultationId,
                restRecommendationRequestPayload
            )
        }
    }

    private suspend fun submitTestRecommendation(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String
    ): Response<Unit> {
        // A safe cast. Null or wrong-typed content still sends one entry, with every field set to
        // "".
        val testProcedureRecommendation =
            recommendation?.recommendationContent as? TestProcedureRecommendation
        val testRecommendationBodyList = arrayListOf<TestRecommendationApi>()

        Timber.d("send test recommendation : " + testProcedureRecommendation?.testMedicalResult)
        // Always exactly one entry. The slug is the first element of slugs, so an empty but
        // non-null slugs list throws IndexOutOfBoundsException here.
        testRecommendationBodyList.add(
            TestRecommendationApi(
                note = testProcedureRecommendation?.notes ?: "",
                medicalProcedureSlug = testProcedureRecommendation?.testMedicalResult?.slugs?.get(0) ?: "",
                medicalProcedureName = testProcedureRecommendation?.testMedicalResult?.displayName?.default
                    ?: "",
                medicalProcedureNameID = testProcedureRecommendation?.testMedicalResult?.displayName?.id
                    ?: "",
                medicalProcedureDetails = testProcedureRecommendation?.testMedicalResult?.details?.default
                    ?: "",
                medicalProcedureDetailsID = testProcedureRecommendation?.testMedicalResult?.details?.id ?: "",
                thumbnailUrl = testProcedureRecommendation?.testMedicalResult?.thumbnailUrl
                    ?: ""
            )
        )
        return apiService.submitTestRecommendationNote(
            consultationId,
            SubmitTestRecommendationReqBody(testRecommendationBodyList)
        )
    }

    private suspend fun submitLabTestReferral(
        recommendation: Recommendation?,
        apiService: DoctorConsultationService.APIService,
        consultationId: String
    ): Response<Unit> {
        // Content must be non-null LabTestReferralInfo, or the cast throws.
        val labTestReferralInfo: LabTestReferralInfo =
            recommendation?.recommendationContent as LabTestReferralInfo
        // The notes are copied into every package entry and into the single referral document
        // below.
        val notes: String = labTestReferralInfo.labReferralNotes ?: ""
        val selectedLabTestReferralList: ArrayList<LabPackageReferralReqBodyModel> = arrayListOf()
        // A package flagged isTest is sent as a single test. Its ivTestId, testSnapshotId and
        // testName fill the package fields, and testCount is 1. Other entries send their own
        // package values. A null entry yields an entry whose fields are null except the notes.
        if (!labTestReferralInfo.packages.isNullOrEmpty()) {
            labTestReferralInfo.packages?.forEach { labReferral: LabTestReferralPackageModel? ->
                selectedLabTestReferralList.add(
                    LabPackageReferralReqBodyModel(
                        packageId = labReferral?.packageId,
                        packageSnapshotId = labReferral?.packageSnapshotId,
                        testIds = if (labReferral?.isTest == true) labReferral.ivTestId else labReferral?.testIds,
                        testSnapshotIds = if (labReferral?.isTest == true) labReferral.testSnapshotId else labReferral?.testSnapshotIds,
                        packageName = if (labReferral?.isTest == true) labReferral.testName else labReferral?.packageName,
                        labReferralNotes = notes,
                        testCount = if (labReferral?.isTest == true) 1 else labReferral?.testCount,
                        inventoryType = labReferral?.inventoryType
                    )
                )
            }
        }
        // One document entry is always sent, even when the notes are "" and no packages were
        // selected.
        val labReferralDoc: ArrayList<LabReferralDocReqBodyModel> =
            arrayListOf(LabReferralDocReqBodyModel(note = notes))

        val labTestReferralRequestPayload: SubmitLabTestReferralReqBody =
            SubmitLabTestReferralReqBody(labReferralDoc, selectedLabTestReferralList)
        return apiService.submitLabTestReferralNote(
            consultationId,
            labTestReferralRequestPayload
        )
    }

    /**
     * Only the status decides success. On a non-2xx response, the error body is parsed as UCError
     * and returned as Left, falling back to a generic UCError() if parsing fails.
     */
    private fun parseSubmitResponse(result: Response<*>): Either<UCError, Boolean> {
        return if (result.isSuccessful) {
            Either.Right(true)
        } else {
            val errorResponse = try {
                Gson().fromJson(
                    result.errorBody()?.charStream(),
                    UCError::class.java
                )
            } catch (e: Exception) {
                Timber.e(e, "parseSubmitResponse: failed to parse error response body")
                UCError()
            }
            // The elvis also covers fromJson returning null, which Gson does for an empty body.
            Either.Left(errorResponse ?: UCError())
        }
    }


    override suspend fun fetchSignedUrl(
            consultationId: String,
            fileName: String
    ): Either<UCError, SignedUrlResponseApi> {
        val apiService = DoctorConsultationService.apiService
        // The request takes fileName first, then consultationId.
        val safeCall = suspend { apiService.getSignedUrl(SignedUrlRequestApi(fileName, consultationId)) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)

        }
    }

    override suspend fun conversationPaymentStatus(consultationId: String): Either<UCError, List<ConsultationPaymentStatusApi>> {
        val apiService = DoctorConsultationService.apiService
        val safeCall = suspend { apiService.getConversationPayments(consultationId) }
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value.payments)
        }
    }

    override suspend fun sendPvtPracticePaymentRequest(
        consultationId: String,
        recommendationType: RecommendationType,
        recommendation: Recommendation?
    ): Either<UCError, PaymentRequest> {
        // A nullable cast. A null recommendation or a null fee sends a consultationFee of 0.0.
        val pvtPracticeConsultationFee = recommendation?.recommendationContent as PvtPracticeConsultationFee?
        val reqBody = SubmitPvtPracticeConsultationFeeReqBody(consultationFee = pvtPracticeConsultationFee?.consultationFee ?: 0.0)
        val apiService = DoctorConsultationService.apiService
        val safeCall = suspend { apiService.createPvtConsultationPayment(consultationId, reqBody) }
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    override fun publishRecommendation(
        consultationId: String,
        params: RecommendationParams
    ) {

    }

    override fun getRecommendation(
        consultationId: String,
        type: RecommendationType
    ): Recommendation? {
        TODO("not implemented")
    }

    override suspend fun acknowledgeRecommendation(consultationId: String) {

    }

    override suspend fun sendRecommendation(
        consultationId: String,
        recommendationType: RecommendationType,
        recommendation: Recommendation?,
        isMiniConsultation: Boolean,
        consultationDetail: ConsultationDetail?,
        isRevise: Boolean
    ): Either<UCError, Boolean> {
        // Dispatches on recommendationType inside one suspend block, so safeCall wraps both
        // payload building and the network call. Types not sent from here end in TODO inside
        // that block.
        val consultationRemoteService = DoctorConsultationService.apiService
        // Set before the block below runs, so the prescription and product builders see this
        // call's flag.
        this.isMiniConsultation = isMiniConsultation
        val safeCallConsultationComplete = suspend {
            when (recommendationType) {
                // Only DOCTOR_NOTES gets consultationDetail, which it needs for the digital clinic
                // condition texts.
                RecommendationType.DOCTOR_NOTES -> submitDoctorNotes(
                    recommendation, consultationRemoteService, consultationId, consultationDetail, isRevise
                )
                // The referral, follow-up, test and lab referral builders take no isRevise and
                // always post to their submit endpoints.
                RecommendationType.DOCTOR_REFERRAL -> submitDoctorReferral(
                    recommendation, consultationRemoteService, consultationId
                )
                RecommendationType.FOLLOW_UP -> submitFollowUp(
                    recommendation, consultationRemoteService, consultationId
                )
                // PRESCRIPTION uses the revise-capable builder for both first submission and
                // revise, chosen inside it by isRevise.
                RecommendationType.PRESCRIPTION -> submitRevisedPrescription(
                    recommendation, consultationRemoteService, consultationId, isRevise
                )
                RecommendationType.PRODUCT_RECOMMENDATION -> submitProductRecommendation(
                    recommendation, consultationRemoteService, consultationId, isRevise
                )
                RecommendationType.REST_LETTER -> submitRestRecommendation(
                    recommendation, consultationRemoteService, consultationId, isRevise
                )
                RecommendationType.TEST_RECOMMENDATION -> submitTestRecommendation(
                    recommendation, consultationRemoteService, consultationId
                )
                // Mini consultation uses submitPrescription, not the revised-prescription call used
                // for PRESCRIPTION.
                RecommendationType.MINI_CONSULTATION -> submitPrescription(
                    recommendation, consultationRemoteService, consultationId
                )
                RecommendationType.LAB_TEST_REFERRAL -> submitLabTestReferral(
                    recommendation, consultationRemoteService, consultationId
                )
                RecommendationType.PVT_CONSULTATION_FEE -> TODO("Pvt practice not implemented here ")
                RecommendationType.ONLINE_DOCTOR_REFERRAL -> TODO("online doctor referral is not implemented here ")
                RecommendationType.HEALTH_ASSESSMENT -> TODO(getHealthAssessmentMessage())
                RecommendationType.INVITE_MEDICAL_PERSONNEL -> TODO(getHealthAssessmentMessage())
                RecommendationType.TREATMENT_NOTES -> TODO(getHealthAssessmentMessage())
            }
        }
        // Failures from the block, including the casts and checks in the builders, come back as a
        // Left from safeCall.
        val result = safeCall(errorInterpreter, safeCallConsultationComplete)

        // Passing consultationDetail and the service lets a revise on a closed consultation go on
        // to the add-participants call.
        return handleRecommendationResult(result, isRevise, consultationDetail, consultationId, consultationRemoteService)
    }

    override suspend fun abandonConsultation(
            consultationId: String,
            abandonConsultationRequestBody: AbandonConsultationRequestBody
    ): Either<UCError, Unit> {
        val safeCall = suspend {
            DoctorConsultationService.apiService.cancelConsultation(consultationId, abandonConsultationRequestBody)
        }
        // The response body is discarded, and success is reported as Unit.
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(Unit)
        }
    }

    override suspend fun fetchTreatmentNotes(
        consultationId: String,
        recommendationType: String
    ): Either<UCError, ArrayList<TreatmentNotes>> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override fun openRecommendation(
        consultationId: String,
        type: RecommendationType,
        bundle: Bundle
    ) {
        TODO("displayRecommendation unimplemented")
    }

    override fun updateRecommendation(
        consultationId: String,
        params: RecommendationParams
    ) {
    }

    override fun clearRecommendation(
        consultationId: String,
        type: RecommendationType
    ) {
    }

    override suspend fun fetchMedicalRecords(consultationId: String): Either<UCError, ArrayList<MedicalRecordsData>> {
        val safeCall = suspend { DoctorConsultationService.apiService.getRecapRecords(consultationId) }
        // The response value is passed through unchanged, with no status or body checks here.
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    override suspend fun fetchCareRoomRecords(consultationId: String, hashedPatientId: String): Either<UCError, WeightProgressResponse> {
        val safeCall = suspend {
            DoctorConsultationService.apiService.getHealthLogs(consultationId, hashedPatientId)
        }
        // hashedPatientId is passed to getHealthLogs next to the consultation id, and the response
        // value is passed through unchanged.
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    override suspend fun fetchErxExplanation(
        consultationId: String,
        request: ErxExplanationRequest
    ): Either<UCError, ErxExplanationResponse> {
        val safeCall = suspend { DoctorConsultationService.apiService.requestErxExplanation(consultationId, request) }
        // Success here is decided by a non-null body, not by isSuccessful. A reply without a body,
        // including a 2xx with an empty body, goes to the error-body branch and ends as a Left.
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> {
                val body = result.value.body()
                if (body != null) {
                    Either.Right(body)
                } else {
                    val errorResponse = try {
                        Gson().fromJson(result.value.errorBody()?.charStream(), UCError::class.java)
                    } catch (e: Exception) {
                        Timber.e(e, "[ErxExplanation] fetchErxExplanation: failed to parse error response body — using generic error")
                        UCError()
                    }
                    // Same fallback as parseSubmitResponse: a parse failure or a null result from
                    // fromJson becomes a generic UCError().
                    Either.Left(errorResponse ?: UCError())
                }
            }
        }
    }

    override fun getRecommendationLiveData(
        consultationId: String,
        type: RecommendationType
    ): MutableLiveData<Recommendation> {
        TODO()
    }

    override fun getConsultationEvents(): MutableLiveData<ConsultationEvent> {
        TODO("getConsultationStatus not implemented yet")
    }

    override suspend fun requestTakeOver(consultationId: String): Either<UCError, Unit> {
        val safeCall = suspend { DoctorConsultationService.apiService.takeOverAida(consultationId) }
        // The response body is discarded, and success is reported as Unit.
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(Unit)
        }
    }

    override suspend fun requestReview(): Either<UCError, Unit> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun deleteMessage(conversationId: String, deleteMessageRequest: DeleteMessageRequest): Either<UCError, Unit> {
        // Takes a conversation id rather than a consultation id and passes the delete request
        // through. The reply body is discarded.
        val safeCall = suspend { DoctorConsultationService.apiService.deleteMessages(conversationId, deleteMessageRequest) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(Unit)
        }
    }

    override suspend fun fetchAidaDocumentDetail(consultationId: String): Either<UCError, AidaDocumentDetail> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchAidaDocumentDetailById(consultationId: String): Either<UCError, AidaDocumentDetail> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchAidaDocumentDetailLatest(): Either<UCError, AidaDocumentDetail> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchDiagnosisCodes(diseaseNames: List<String>): Either<UCError, List<DiagnosisCode>> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchConsultationDetail(): Either<UCError, ConsultationDetail> {
        TODO("getConsultationDetailNew yet to be implemented")
    }

    /**
     * This and the three methods below each fetch the stored note detail for one recommendation
     * kind: prescription, rest recommendation, product recommendation or doctor notes. Each
     * returns it as ApiReviseVerificationResponse unchanged.
     */
    override suspend fun reviseErxVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        val apiService = DoctorConsultationService.apiService
        val safeCall = suspend { apiService.requestPrescriptionNoteDetail(consultationId) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    /**
     * Fetches the stored rest recommendation detail and passes it through as the value.
     */
    override suspend fun reviseRrVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        val apiService = DoctorConsultationService.apiService
        val safeCall = suspend { apiService.requestRestRecommendationNoteDetail(consultationId) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    /**
     * Fetches the stored product recommendation detail and passes it through as the value.
     */
    override suspend fun reviseProductRecommendationVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        val apiService = DoctorConsultationService.apiService
        val safeCall = suspend { apiService.requestProductRecommendationNoteDetail(consultationId) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    /**
     * Fetches the stored doctor notes detail and passes it through as the value.
     */
    override suspend fun reviseDoctorNotesVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        val apiService = DoctorConsultationService.apiService
        val safeCall = suspend { apiService.requestDoctorNoteDetail(consultationId) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    override suspend fun getValidationDocuments(consultationId: String): Either<UCError, List<ValidationDocument>> {
        val apiService = DoctorConsultationService.apiService
        // The list from getValidationDocuments is passed through as the value.
        val safeCall = suspend { apiService.getValidationDocuments(consultationId) }
        return when (val result = safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(result.value)
        }
    }

    override suspend fun updateConsultedPatient(consultationId: String, body: ConsultedPatientRequest): Either<UCError, Unit> {
        // The request body goes to the service as given, and success is reported as Unit.
        val safeCall = suspend { DoctorConsultationService.apiService.updateConsultedPatient(consultationId, body) }
        return when (val result =
            safeCall(errorInterpreter, safeCall)) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> Either.Right(Unit)
        }
    }

    override suspend fun sendMedApprovalKey(
        consultationId: String,
        reason: String?,
        isMiniConsultation: Boolean,
        listOfId: List<String>?
    ): Either<UCError, Boolean> {
        val consultationService = DoctorConsultationService.apiService
        this.isMiniConsultation = isMiniConsultation
        // Any non-null reason, even "", sends "rejected", and only a null reason sends "approved".
        // Example: reason=null gives state "approved" with AttributeApi(""), while reason="" gives
        // "rejected" with AttributeApi("").
        val state: String = if (reason == null) {
            "approved"
        } else {
            "rejected"
        }
        val safeCallConsultationComplete = suspend {
            // A null reason is sent as an empty AttributeApi, and the optional id list goes along
            // as retailer info.
            submitMedicineApprovalKey(
                consultationService, consultationId,
                state, AttributeApi(reason ?: ""), listOfId
            )
        }
        val result = safeCall(
            errorInterpreter,
            safeCallConsultationComplete
        )

        // Unlike the plain fetches, the status decides the outcome here, so a non-2xx reply
        // becomes a Left through parseSubmitResponse.
        return when (result) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> parseSubmitResponse(result.value)
        }
    }
}
