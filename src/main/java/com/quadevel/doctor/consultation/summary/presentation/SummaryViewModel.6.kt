package com.quadevel.doctor.consultation.summary.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import arrow.core.Either
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class SummaryViewModel(
    val summaryRepository: SummaryRepository
) : BaseViewModel() {

    private val _liveRecommendation: MutableLiveData<ResultRecommendation>
    val consultationId: String
    var isHmoUser: Boolean? = null
    @Volatile
    private var isPrescriptionFlowInProgress = false
    val liveConsultationDetail: LiveData<DoctorConsultationDetailResult>
    val liveDocotorConsultationDetail: LiveData<ConsultationModel> = MutableLiveData()
    val leaveScreenAfterPrescriptionFlow: LiveData<Boolean>

    // Document screen type chosen by the UI
    private val _selectedDocumentScreenType =
        MutableStateFlow<DocumentScreenType?>(null)
    private val _erxExplanationState: MutableStateFlow<ErxExplanationState>
    private val erxCacheKey: String

    fun sendRecommendation(
        type: RecommendationType,
        isMiniConsultation: Boolean,
        isRevised: Boolean = false,
        rejectionReason: String? = null,
        isAidaEnabled: Boolean? = false,
        updatedRecommendationPrescriptionList: List<PrescriptionInfo>? = null
    ) {
        // A send that this check flags is dropped before the coroutine starts, so no Loading state
        // is emitted for it.
        if (shouldDropDuplicateSend(type, isMiniConsultation, isRevised, isAidaEnabled)) return

        viewModelScope.launch {
            // Setting value directly is allowed here because viewModelScope runs on the main
            // dispatcher.
            _liveRecommendation.value = ResultRecommendation.Loading
            Timber.d("consultationId = $consultationId consultationType = online card_type = ${type.name} " + "send notes initiate")
            TransporterLogger.instance.logRecommendation(source = "summary medicine", consultationId = consultationId, consultationType = "online", cardType = type, milestone = "send notes initiate")

            dispatchSyncRecommendation(type)
            val notes = summaryRepository.getRecommendation(consultationId, type)

            // Debug log of the prescription items about to be sent
            if (type == RecommendationType.PRESCRIPTION) {
                val recommendationPrescriptionList =
                    (notes?.recommendationContent as? PrescriptionInfos)?.prescriptionInfoList
                Utils.logWrongPrescriptionDebug(
                    tag = this::class.java.simpleName,
                    methodName = "sendRecommendation",
                    message = "consultationId=$consultationId | isAidaEnabled=$isAidaEnabled | isRevised=$isRevised | recommendationPrescriptionList size=${recommendationPrescriptionList?.size} | recommendationPrescriptionList items=${
                        recommendationPrescriptionList?.joinToString(" || ")
                        { prescription ->
                            "productName=${prescription.productName} productKey=${prescription.productKey} productId=${prescription.productId} quantity=${prescription.quantity} sellingUnit=${prescription.sellingUnit} listingId=${prescription.listingId}"
                        }
                    }"
                )
            }

            // A rejection reason replaces the whole recommendation content with a NotesInfo,
            // whatever the type. The reason goes into advice. If notes is null, nothing is
            // replaced.
            rejectionReason?.let { text ->
                val content = NotesInfo().apply {
                    symptoms = getRejectionReasonNoteAdvice()
                    advice = text
                    isProfileSelectedCorrect = true
                }
                notes?.recommendationContent = content
            }

            // This branch only runs when there is no rejection reason, so it never overwrites the
            // content set above. The content it writes has symptoms but no advice.
            if (isMiniConsultation
                && type == RecommendationType.DOCTOR_NOTES
                && isAidaEnabled == true
                && rejectionReason == null
            ) {
                val content = NotesInfo().apply {
                    symptoms = getRejectionReasonNoteAdvice()
                    isProfileSelectedCorrect = true
                }
                notes?.recommendationContent = content
            }

            // This dispatch runs before the Aida check below, so it fires even when the submit is
            // skipped.
            dispatchDoctorNotesSend(
                recommendationType = type,
                recommendation = notes,
                isMiniConsultation = isMiniConsultation,
                isRevised = isRevised,
                notesText = rejectionReason,
                isAidaEnabled = isAidaEnabled
            )

            // With Aida enabled, stop here once the prescription is already completed
            if (isAidaEnabled == true && getPrescriptionCompletedForAida()) {
                // On this path submitRecommendation is never called.
                dispatchSkipPrescriptionSend(type)
                return@launch
            }

            if (type == RecommendationType.PRESCRIPTION
                && isMiniConsultation
                && !isRevised
            ) {
                // The eRx flow starts before the submit, and only for the first, non-revised
                // prescription of a mini consultation.
                startErxFlow()
            }

            val consultationDetail = getConsultationDetails()
            val result = summaryRepository.submitRecommendation(
                consultationId,
                type,
                notes,
                isMiniConsultation,
                consultationDetail,
                isRevised
            )

            when (result) {
                is Either.Right -> {
                    // The Right value is passed on as isComplete.
                    dispatchRecommendationSuccess(
                        recommendationType = type,
                        recommendation = notes,
                        isComplete = result.value,
                        isRevised = isRevised,
                        isMiniConsultation = isMiniConsultation,
                        isAidaEnabled = isAidaEnabled,
                        notesText = rejectionReason
                    )
                }

                is Either.Left -> dispatchRecommendationFailure(type, result.value)
            }
        }
    }

    fun cancelAirbenderDocumentGeneration() {
        viewModelScope.launch {
            when (val result = summaryRepository.cancelDocumentGeneration()) {
                is Either.Right -> {
                    // Polling stops only after the backend confirms the cancellation. On Left, the
                    // poll job keeps running.
                    getPollingJob()?.cancel()
                    resetPrescriptionState()
                    // The first matching check wins. If none match, the state is reset but
                    // _uiState keeps its previous value.
                    if (notesInfo.isProfileSelectedCorrect == null) {
                        _uiState.value = ApiUiState.Cancelled
                    } else if (isHmoUser == true && aidaGeneratedDoctorReferral.value == null) {
                        _uiState.value = ApiUiState.CancelledRefferal
                    } else if (prescriptionWrapper.getPrescriptionInfos(consultationId)
                            .isEmpty()
                    ) {
                        _uiState.value = ApiUiState.CancelledErx
                    }
                }

                is Either.Left -> _uiState.value = ApiUiState.Error(result.value)
            }
        }
    }

    fun getLatestRevisedVersion(recommendationType: RecommendationType): LiveData<Pair<Int, String>> {
        return liveData {
            // Loading runs on IO. A failed load emits (0, "") rather than an error.
            when (val result = withContext(Dispatchers.IO) { loadConsultationResult() }) {
                is Either.Right -> {
                    val revisedVersionPair =
                        getRecommendationPair(recommendationType, result.value.consultationNotes)
                    // Missing parts of the pair fall back to 0 and "".
                    emit(Pair(
                        revisedVersionPair.first ?: 0, revisedVersionPair.second ?: ""
                    ))
                }

                is Either.Left -> emit(Pair(0, ""))
            }
        }
    }

    /**
     * Checks if the ERx explanation feature is enabled in the config
     * for the given consultation type.
     * Only applicable for online consultations.
     */
    fun isErxExplanationEnabled(consultationType: String): Boolean {
        // A missing config instance counts as disabled.
        val config = DoctorConsultationConfig.requireInstance()?.getErxExplanationConfig()
        if (config?.isEnabled() != true) {
            return false
        }
        // The comparison is case-sensitive, so "Online" returns false.
        return consultationType == "online"
    }

    /**
     * Called when the ERx explanation bottom sheet is cancelled.
     * Resets the state to Idle.
     */
    fun onErxExplanationCancelled() {
        Timber.d("[ErxExplanation] Bottom sheet cancelled — resetting state to Idle")
        _erxExplanationState.value = ErxExplanationState.Idle
    }

    fun setSelectedDocumentScreenType(type: DocumentScreenType?) {
        _selectedDocumentScreenType.value = type
    }

    // After /notes: either defers the prescription completion to the screen while the
    // prescription flow is observed, or completes the consultation right away.
    fun handleNotesResult(
        isComplete: Boolean, type: RecommendationType, notesText: String?, isRevised: Boolean
    ) {
        // Completion needs isComplete plus either a prescription or doctor notes with notesText.
        // For example, DOCTOR_NOTES with isComplete=true and a null notesText does not complete.
        val shouldComplete = isComplete
                && (type == RecommendationType.PRESCRIPTION
                || (type == RecommendationType.DOCTOR_NOTES && notesText != null))

        // Completion is deferred only for a non-revised prescription while the flow is in progress
        // and the screen is observing _liveRecommendation. With no observer, it falls back to
        // completing right away so the consultation is not left open.
        val shouldDeferForScreen = shouldComplete
                && type == RecommendationType.PRESCRIPTION
                && !isRevised
                && isPrescriptionFlowInProgress
                && _liveRecommendation.hasObservers()

        if (type == RecommendationType.PRESCRIPTION && shouldComplete) {
            Timber.d("[ErxFlow] cid=$consultationId | after /notes: deferToScreen=$shouldDeferForScreen (revised=$isRevised, inProgress=$isPrescriptionFlowInProgress, observers=${_liveRecommendation.hasObservers()})")
        }

        if (shouldDeferForScreen) {
            startPrescriptionCardTimeout()
            return
        }
        if (shouldComplete) {
            Timber.d("[ErxFlow] cid=$consultationId | legacy immediate complete for $type")
            // The flag is cleared before completing, so a later call cannot take the deferred
            // path.
            isPrescriptionFlowInProgress = false
            Timber.d("miniconsultation complete consultation call")
            completeConsultationCall(isComplete = true)
        }
    }

    fun isApproved(result: String?): Boolean {
        // A null result returns false because the other side is non-null. Case is ignored, so
        // "APPROVED" matches.
        return result.equals("approved", ignoreCase = true)
    }

    fun isRejected(result: String?): Boolean {
        return result.equals("rejected", ignoreCase = true)
    }

    fun isBlankWithValidFallback(notesText: String?, fallbackText: String?): Boolean {
        // Both null and empty notes count as blank. A blank string such as "  " does not.
        return notesText.isNullOrEmpty() && isCompleted(fallbackText)
    }

    fun markRecommendationSent(
        recommendationViewList: List<RecommendationView>,
        type: RecommendationType,
        setSentView: (RecommendationView) -> Unit
    ) {
        // Only the first view of the matching type is marked sent. If none match, setSentView is
        // not called.
        recommendationViewList.firstOrNull { it.recommendationType == type }?.let {
            it.showSentState()
            setSentView(it)
        }
    }

    fun clearErxExplanationCache() {
        Timber.d("[ErxExplanation] Cache cleared for consultationId=$consultationId")
        // Only the entry under erxCacheKey is removed, and other cached entries stay. apply()
        // writes in the background without blocking.
        erxCachePrefs.edit().remove(erxCacheKey).apply()
    }

}
