package com.quadevel.doctor.consultation.summary.presentation

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.data.model.network.DeleteMessageRequest
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailViewModel
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.eprescriptionclient.RecommendationEventDelegateImpl
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.model.DocumentGenerationState
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Most state here is held in lateinit fields, so each must be assigned before its first read or
 * Kotlin throws UninitializedPropertyAccessException. consultationId in particular feeds the
 * recommendation getters, the logs and the lazily built detail view model.
 */
class SummaryViewModel : BaseViewModel() {
    private var mViewModel: ConsultationDetailViewModel? = null

    private var lastHandledRecommendationResult: ResultRecommendation? = null

    lateinit var consultationId: String

    /**
     * Returns true if this recommendation result should be handled; false if it is the same
     * result that was handled last (a replay after the view is re-created).
     */
    fun shouldHandleRecommendation(result: ResultRecommendation): Boolean {
        // This is an identity check, not equality. A new result object with equal contents is
        // still handled; only the very instance handled last is skipped, as happens when LiveData
        // redelivers its value to a re-created view.
        if (result === lastHandledRecommendationResult) {
            // Only skipped Success replays are logged; other skipped results are dropped silently.
            if (result is ResultRecommendation.Success) {
                Timber.a.q("[ErxFlow] cid=$consultationId | replayed ${result.type} success ignored (view re-created)")
            }
            return false
        }
        // This is recorded before the caller acts on the result, so a second delivery of the same
        // instance is rejected even if handling it failed.
        lastHandledRecommendationResult = result
        return true
    }

    fun productRecommendation(): MutableLiveData<Recommendation>? =
        getRecommendationLiveData(consultationId, RecommendationType.PRODUCT_RECOMMENDATION)

    fun prescriptionRecommendation(): MutableLiveData<Recommendation>? =
        getRecommendationLiveData(consultationId, RecommendationType.PRESCRIPTION)

    fun restLetterRecommendation(): MutableLiveData<Recommendation>? =
        getRecommendationLiveData(consultationId, RecommendationType.REST_LETTER)

    fun pvtConsultationFeeRecommendation(): MutableLiveData<Recommendation>? =
        getRecommendationLiveData(consultationId, RecommendationType.PVT_CONSULTATION_FEE)

    private lateinit var summaryRepository: SummaryRepository
    lateinit var roomId: String

    private lateinit var liveRecommendation: LiveData<ResultRecommendation>
    private var repeatRecordId: String? = null
    val recommendationResult: LiveData<ResultRecommendation>
        get() = liveRecommendation

    private lateinit var _generationState: MutableStateFlow<DocumentGenerationState>

    val medApprovalResult: LiveData<ResultMedApproval>
        get() = liveMedApprovalLiveData

    private lateinit var liveMedApprovalLiveData: LiveData<ResultMedApproval>

    private lateinit var _uiState: MutableStateFlow<ApiUiState>

    private lateinit var _apiUiLiveData: MutableStateFlow<NonApiUiState>
    private var isPrescriptionCompletedForAida = false
    private var typeBenefit: Boolean = false

    private lateinit var _leaveScreenAfterPrescriptionFlow: MutableLiveData<Boolean>

    /**
     * These flags are volatile so a read on one thread sees the latest write made on another.
     */
    @Volatile
    private var isPrescriptionFlowInProgress: Boolean = false

    @Volatile
    private var hasPrescriptionFlowStarted: Boolean = false

    private lateinit var _erxExplanationState: MutableStateFlow<ErxExplanationState>

    private lateinit var livePaymentRequest: LiveData<ResultPaymentRequest>

    fun setTypeBenefit(typeBenefit: Boolean) {
        this.typeBenefit = typeBenefit
    }

    fun isFlowInProgress(): Boolean {
        return isPrescriptionFlowInProgress
    }

    fun isPrimaryDiagnosisEdited(): Boolean {
        return getNotesInfo().editedFields.contains("primary_diagnosis")
    }

    /**
     * Returns true when completion should resume: the consultation is still "started", it is not
     * history, the prescription is not sent manually, and no prescription flow has started or
     * is in progress.
     */
    fun shouldResumeCompletion(status: String?, isHistory: Boolean, sendPresManually: Boolean): Boolean {
        // Status must be exactly "started", compared case-sensitively, so a null status never
        // resumes. Either flow flag blocks a resume, so a flow that has started and then finished
        // still prevents a second completion.
        val shouldResume = status == "started" && !isHistory && !sendPresManually &&
                !hasPrescriptionFlowStarted && !isPrescriptionFlowInProgress
        Timber.a.a("[ErxFlow] cid=$consultationId | shouldResumeCompletion=$shouldResume (status=$status, isHistory=$isHistory, sendPresManually=$sendPresManually, started=$hasPrescriptionFlowStarted, inProgress=$isPrescriptionFlowInProgress)")
        return shouldResume
    }

    val regenerateIcdState: StateFlow<Boolean>
        get() = regenerateICD
    private lateinit var regenerateICD: StateFlow<Boolean>

    private lateinit var repeatPrescriptionState: StateFlow<RepeatPrescriptionUiState>

    private lateinit var _patientProfileEditState: MutableStateFlow<PatientProfileEditState>

    /**
     * Resets the patient profile edit state to its defaults.
     */
    fun resetPatientProfileEditState() {
        _patientProfileEditState.value = PatientProfileEditState()
    }

    fun isRevisedFlagSet(isRevised: String?, revisedOn: String?): Boolean {
        // True only when revisedOn is "1", ignoring case, and isRevised passes isFlagSet.
        return isFlagSet(isRevised) && !revisedOn.isNullOrEmpty() && revisedOn.equals("1", true)
    }

    /**
     * Applies the same rule as isRevisedFlagSet.
     */
    fun isRevisedFlagSetAlt(isRevised: String?, revisedOn: String?): Boolean {
        return isFlagSet(isRevised) && !revisedOn.isNullOrEmpty() && revisedOn.equals("1", true)
    }

    /**
     * Check if the flag is set and the given field is empty.
     */
    fun isFlagSetAndEmpty(revised: String?, field: String?): Boolean =
        isFlagSet(revised) && field.isNullOrEmpty()

    /**
     * Runs [trueReturned] when neither flag equals "1", otherwise [falseReturned].
     */
    fun runIfNoFlags(
        revised: String?,
        missing: String?,
        trueReturned: () -> Unit,
        falseReturned: () -> Unit
    ) {
        // String?.equals on a null receiver is true only when the other side is null, so a null
        // flag counts as "not 1" here. For example, revised = null and missing = "0" runs
        // trueReturned. The match ignores case.
        if (!revised.equals("1", true) && !missing.equals("1", true)) {
            trueReturned()
            return
        }
        falseReturned()
    }

    fun isPdErxApproved(consultationType: String, patientFileStatus: String?): Boolean {
        return isPdErxConsultation(consultationType) && isApproved(patientFileStatus)
    }

    fun isNotCompletedOrClosed(
        consultationStatus: String?,
        consultationHistory: Boolean
    ): Boolean {
        // A null status counts as neither completed nor closed, so this returns true for it unless
        // the consultation is history.
        return consultationStatus != "completed" &&
                consultationStatus != "closed" &&
                !consultationHistory
    }

    fun isCompletedAndNotHistory(consultationStatus: String?, consultationHistory: Boolean): Boolean {
        // A null status returns false.
        return consultationStatus != "closed" &&
                consultationStatus == "completed" &&
                !consultationHistory
    }

    fun clearUiState() {
        _uiState.value = ApiUiState.Clear
    }

    fun isCompletedForAida(): Boolean {
        return isPrescriptionCompletedForAida
    }

    fun fetchErxExplanation(consultationId: String, recommendations: List<MedicalRecommendation>) {
        val cached = loadErxExplanationCache()
        // A cached explanation is reused only when the current recommendations match the ones it
        // was requested for; otherwise the API is called again.
        if (cached != null && areMedicalRecommendationsEqual(recommendations, cached.request.medicalRecommendations)) {
            Timber.a.a("[ErxExplanation] Cache hit for consultationId=$consultationId — skipping API call")
            _erxExplanationState.value = ErxExplanationState.Review(
                explanationText = cached.explanationText,
                questionId = cached.sphereRequestId
            )
            return
        }
        viewModelScope.launch {
            requestErxExplanation(consultationId, recommendations)
        }
    }

    fun clearApiUiState() {
        _apiUiLiveData.value = NonApiUiState.Clear
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun resetConsultationDetail() {
        // The detail view model is created once, on first use, with the current consultationId;
        // later calls reuse it even if consultationId changes.
        if (mViewModel == null) {
            this.mViewModel = ConsultationDetailViewModel(
                Injection.provideConsultationsRepository(
                    consultationId
                )
            )
        }
        this.mViewModel?.reset()
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun updateConsultationEnteredState(isEntered: Boolean) {
        if (mViewModel == null) {
            this.mViewModel = ConsultationDetailViewModel(
                Injection.provideConsultationsRepository(
                    consultationId
                )
            )
        }
        this.mViewModel?.updateEnteredState(isEntered)
    }

    val doctorTemplate: LiveData<DoctorTemplate>
        get() = liveDoctorTemplate

    val prescriptionImageUrls: StateFlow<String>
        get() = prescriptionImageUrl

    val prescriptionWrapper: PrescriptionWrapper
        get() = prescription

    val repeatPrescriptionUiState: StateFlow<RepeatPrescriptionUiState>
        get() = repeatPrescriptionState

    val paymentRequest: LiveData<ResultPaymentRequest>
        get() = livePaymentRequest

    val patientProfileEdit: StateFlow<PatientProfileEditState>
        get() = patientProfileEditState

    fun hasRepeatRecord() = repeatRecordId != null

    fun setGeneratingIdle() {
        _generationState.value = DocumentGenerationState.IDLE
    }

    fun setGeneratingNotes() {
        _generationState.value = DocumentGenerationState.GENERATING_NOTES
    }

    fun setGeneratingPrescription() {
        _generationState.value = DocumentGenerationState.GENERATING_PRESCRIPTION
    }

    fun setGeneratingDoctorReferral() {
        _generationState.value = DocumentGenerationState.GENERATING_DOCTOR_REFERRAL
    }

    fun deleteMessage(
        consultationId: String, listMessages: List<String>, userId: String
    ) {
        viewModelScope.launch {
            val result = getSummaryRepository().deleteMessage(
                consultationId, DeleteMessageRequest(listMessages, userId)
            )
            _deleteResult.value = result
        }
    }

    /**
     * Requests AIDA documents and maps the document status or the error code to the UI state.
     */
    fun createAidaDocuments(queryParam: String) {
        viewModelScope.launch {
            val result = getSummaryRepository().createAidaDocuments(queryParam)
            // Idle is emitted before the outcome, so observers first see a reset. A status outside
            // the four handled values leaves the state at Idle.
            _apiUiLiveData.value = NonApiUiState.Idle
            when (result) {
                is Either.Right -> {
                    val detail = result.value
                    when (detail.status) {
                        "GENERATED" -> _apiUiLiveData.value = NonApiUiState.Generated(detail)
                        "CANCELLED" -> _apiUiLiveData.value = NonApiUiState.Cancelled
                        "REQUESTED" -> _apiUiLiveData.value = NonApiUiState.Requested
                        "PARTIALLY_GENERATED" -> _apiUiLiveData.value = NonApiUiState.PartiallyGenerated(detail)
                    }
                }
                is Either.Left -> {
                    val error = result.value
                    when (error.code) {
                        "10011" -> {
                            // Only this error code also updates the API UI state, besides the
                            // non-API one.
                            _apiUiLiveData.value = NonApiUiState.MaxAttemptsError(error)
                            _uiState.value = ApiUiState.MaxAttemptsError(UCError())
                        }
                        "10018" -> _apiUiLiveData.value = NonApiUiState.NoConsentError
                        "10201" -> _apiUiLiveData.value = NonApiUiState.NotEnoughContextError(error)
                        "10202" -> _apiUiLiveData.value = NonApiUiState.NoSuitableMedsError(error)
                        "10203" -> _apiUiLiveData.value = NonApiUiState.Requested
                        else -> _apiUiLiveData.value = NonApiUiState.Error(error)
                    }
                }
            }
        }
    }

    /**
     * Splits the ICD codes into the note's primary diagnosis and the selected secondary diagnoses.
     */
    fun buildDiagnosisInfo(
        note: DoctorNote?,
        selectedCodes: List<String>?,
        icdCodesResult: ICDCodesResult?
    ): NotesInfo.DiagnosisInfo? {
        // Returns null when nothing is selected, when the result is not ICDCodeResults, or when it
        // holds no codes.
        if (!selectedCodes.isNullOrEmpty() && icdCodesResult is ICDCodesResult.ICDCodeResults) {
            val codes = icdCodesResult.codes
            if (!codes.isNullOrEmpty()) {
                val info = NotesInfo.DiagnosisInfo()
                val secondaryDiagnosis = ArrayList<DiagnosisCode>()
                for (code in codes) {
                    // The primary diagnosis is taken even if it is not among the selected codes,
                    // and the continue keeps it out of the secondary list.
                    if (code.external_id == note?.primaryDiagnosisCode) {
                        info.primaryDiagnosis = code
                        continue
                    }
                    if (selectedCodes.contains(code.external_id)) {
                        secondaryDiagnosis.add(code)
                    }
                }
                info.secondaryDiagnosis = secondaryDiagnosis
                return info
            }
        }
        return null
    }

    fun consumeLeaveScreenEvent() {
        Timber.a.a("[ErxFlow] cid=$consultationId | leave event consumed")
        // Resetting to false keeps a re-subscribing observer from leaving the screen a second
        // time.
        _leaveScreenAfterPrescriptionFlow.value = false
    }

    fun requestRecommendation(
        recommendationType: RecommendationType,
        isMiniConsult: Boolean
    ) {
        val bundle = Bundle()
        // The repository receives the mini-consult flag only through this bundle key.
        bundle.putBoolean("isMiniConsultation", isMiniConsult)
        summaryRepository.requestRecommendation(
            consultationId, recommendationType, bundle
        )
    }

    fun updateRecommendationParams(recommendationParams: RecommendationParams) {
        // The room id is pushed to the delegate before each update or save; roomId must already be
        // set or this throws.
        RecommendationEventDelegateImpl.setRoomId(roomId)
        summaryRepository.updateRecommendation(
            consultationId, recommendationParams
        )
    }

    fun saveRecommendationParams(recommendationParams: RecommendationParams) {
        RecommendationEventDelegateImpl.setRoomId(roomId)
        summaryRepository.saveRecommendation(
            consultationId, recommendationParams
        )
    }

    /**
     * Submitting performs exactly the same call as saving.
     */
    fun submitRecommendationParams(recommendationParams: RecommendationParams) =
        saveRecommendationParams(recommendationParams)

    fun saveRecommendationType(recommendationType: RecommendationType) {
        summaryRepository.saveRecommendationType(
            consultationId, recommendationType
        )
    }

    private lateinit var liveDoctorTemplate: LiveData<DoctorTemplate>

    private lateinit var prescription: PrescriptionWrapper

    private lateinit var prescriptionImageUrl: StateFlow<String>

    private lateinit var patientProfileEditState: StateFlow<PatientProfileEditState>

    /**
     * Puts the updated patient profile values into the edit state, marked as processing.
     * A weight that is not positive is left out.
     */
    fun updatePatientProfile(
        name: String?,
        gender: String?,
        age: Int?,
        weight: Float?,
    ) {
        val formattedAge = age?.toString()
        // A weight of zero, a negative weight or null gives null, and any fraction is truncated,
        // not rounded. For example, 72.9f becomes "72".
        val formattedWeight = weight?.takeIf { it > 0f }?.toInt()?.toString()

        _patientProfileEditState.value =
            PatientProfileEditState(
                isProcessing = true,
                nameUpdated = name,
                genderUpdated = gender,
                ageUpdated = formattedAge,
                weightUpdated = formattedWeight,
            )
    }

    fun deleteLabReferralCartFromDb() {
        // The cart deletion runs on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            getSummaryRepository().deleteLabReferralCart(consultationId)
        }
    }
}
