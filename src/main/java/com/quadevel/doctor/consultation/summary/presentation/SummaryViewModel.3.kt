package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.analytics.NiasWrapper
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatus
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.domain.PrescriptionUseCaseImpl
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.model.AidaDocumentGenerationConfig
import com.quadevel.madura.core.chat.data.models.ChatMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class SummaryViewModel(
    private val context: Context,
    val consultationId: String,
    val summaryRepository: SummaryRepository,
    private val iterDefaultsProvider: () -> IterDefaults = { defaultIterDefaults() }
) : BaseViewModel() {
    private var consultationDetails: ConsultationDetail? = null

    @Volatile
    private var hasPrescriptionFlowStarted = false

    private var heldIter: Int? = null
    private var heldMonths: Int? = null

    @Volatile
    private var isPrescriptionFlowInProgress = false

    private var pollingJob: Job? = null

    private var prescriptionCardTimeoutJob: Job? = null

    private var repeatRecordId: String? = null

    private val mPrescriptionRepository: PrescriptionRepository? =
        com.quadevel.eprescription.Injection.providePrescriptionRepository(context)

    private val nias: NiasWrapper = NiasWrapper.getInstance()

    private val pendingInfo = ConcurrentHashMap<String, ErxValidityInfo>()

    // The channel is created on first use; publishers call trySend, so they never suspend.
    private val repeatWrites by lazy {
        Channel<Pair<String, ErxValidityInfo>>(Channel.BUFFERED)
    }

    private val prescriptionCardStepDone = AtomicBoolean(false)

    // Two minutes, which is 120000 ms.
    private val prescriptionCardTimeoutMs = TimeUnit.MINUTES.toMillis(2)

    private val _leaveScreenAfterPrescriptionFlow =
        MutableLiveData<Boolean>()

    private val _apiUiLiveData = MutableStateFlow<NonApiUiState>(NonApiUiState.Idle)

    val apiUiLiveData: StateFlow<NonApiUiState> = _apiUiLiveData

    private val liveICDCodesDetails = MutableLiveData<ICDCodesResult>()

    private var _conversationPaymentResult = MutableLiveData<Result<List<ConsultationPaymentStatus>>>()

    private val _patientProfileEditState = MutableStateFlow(PatientProfileEditState())

    private val _signedUrlData = MutableLiveData<Result<ChatMessage>>()

    val signedUrlData: LiveData<Result<ChatMessage>>
        get() = _signedUrlData

    private var sendErxSessionId: String = ""

    private var rejectionReasonNoteAdvice: String = ""

    val takeOverResult: LiveData<Either<UCError, Unit>> = MutableLiveData()

    private val _deleteResult = MutableLiveData<Either<UCError, Unit>>()

    val aidaGeneratedDoctorReferral: LiveData<DoctorReferral> = MutableLiveData()

    // The cache key is scoped per consultation, so explanations from different consultations never
    // overwrite each other.
    private val erxCacheKey: String = "erx_explanation_$consultationId"

    val aidaDocumentGenerationConfig: AidaDocumentGenerationConfig?
        get() = Prescription.prescriptionConfig?.composeConfigInfo?.prescriptionComposeConfiguration?.aidaDocumentGenerationConfig

    val aidaContentRequested: AidaContentRequested?
        get() = mPrescriptionRepository?.getAidaContentRequested(consultationId)

    /**
     * Finishes the card step on its own if no card confirmation arrives in time.
     */
    private fun startPrescriptionCardTimeout() {
        // Restarting the wait replaces any earlier timer, so at most one timeout is ever pending.
        prescriptionCardTimeoutJob?.cancel()
        Timber.d("[ErxFlow] cid=$consultationId | waiting for card step, timeout ${prescriptionCardTimeoutMs}ms")
        prescriptionCardTimeoutJob = viewModelScope.launch {
            delay(prescriptionCardTimeoutMs)
            Timber.w(
                "[ErxFlow] cid=$consultationId | card step timed out after ${prescriptionCardTimeoutMs}ms, completing without card confirmation"
            )
            // The timeout goes through the same once-only entry point as a real confirmation.
            onPrescriptionCardStepDone()
        }
    }

    private fun String.extractDigits(): String = filter(Char::isDigit)

    private fun getRecommendation(recordId: String, type: RecommendationType): MutableLiveData<Recommendation> {
        return summaryRepository.getRecommendation(recordId, type)
    }

    private fun endErxSession(type: RecommendationType) {
        try {
            if (type == RecommendationType.PRESCRIPTION) {
                // Errors from ending the analytics session are only logged so they cannot break
                // the send flow. The id is the one stored by startErxSession and stays empty if no
                // session was started.
                NiasWrapper.getInstance().endSession(sendErxSessionId)
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    private fun onCompleteCloseResult(success: Boolean, source: String) {
        if (success) {
            Timber.d("[ErxFlow] cid=$consultationId | complete -> close succeeded ($source)")
        } else {
            Timber.e("[ErxFlow] cid=$consultationId | complete -> close failed ($source), consultation may stay started until reopen")
        }
        // The flow is finished even when close fails, so the screen still leaves.
        onFlowFinished()
    }

    private fun startErxSession(type: RecommendationType) {
        if (type == RecommendationType.PRESCRIPTION) {
            sendErxSessionId = nias.startSession("ei_eprep")
        }
    }

    private fun onFlowEndedBeforeCardStep(reason: String) {
        Timber.w("[ErxFlow] cid=$consultationId | flow ended before card step: $reason")
        // Cancelling the timer and clearing both flags lets a new flow start cleanly after an
        // early exit.
        prescriptionCardTimeoutJob?.cancel()
        isPrescriptionFlowInProgress = false
        hasPrescriptionFlowStarted = false
    }

    private fun saveErxExplanationCache(request: ErxExplanationRequest, review: ErxExplanationState.Review) {
        val cache = ErxExplanationCache(request, review.explanation, review.summary)
        // apply() writes asynchronously; the cache may not be on disk yet when this returns.
        getErxExplanationPrefs().edit().putString(erxCacheKey, Gson().toJson(cache)).apply()
    }

    private fun applyPrescriptionInfo(recordId: String, infoList: List<PrescriptionInfo>?) {
        val defaults = iterDefaultsProvider()

        var info = getErxValidityInfo(recordId)
        // When iter repeat cannot be used, the validity is reset only if iter is on, and the
        // record's opt-out flag is kept. The repeat toggle is then shown as unavailable and off.
        if (!canUseIterRepeat(infoList, defaults)) {
            if (info.iter) {
                publishPendingInfo(recordId, applyDefaultValidity(info, info.repeatOptedOut))
            }
            updateRepeatPrescriptionState(false, false)
            return
        }

        applyIterDefaults(info, defaults)

        // Iter is switched on automatically only if the user has not opted out and has not edited
        // the template. Held months and iter take precedence over the provider defaults.
        if (!info.iter && !info.repeatOptedOut && !info.erxTemplateEdited) {
            info = withIterValidity(
                info,
                heldMonths ?: defaults.defaultMonths,
                heldIter ?: defaults.defaultIter
            )
            publishPendingInfo(recordId, info)
        }
        updateRepeatPrescriptionState(true, info.iter)
    }

    private fun publishPendingInfo(recordId: String, info: ErxValidityInfo) {
        // The map is written before the channel, so it always holds the newest value for each
        // record even when trySend cannot enqueue the write.
        pendingInfo[recordId] = info
        repeatWrites.trySend(recordId to info)
    }

    /**
     * Formats the absolute time between two millisecond timestamps as HH:mm:ss.
     */
    private fun formatDuration(start: Long, end: Long): String {
        // Integer division drops milliseconds before the sign is removed, and hours do not wrap at
        // 24. For example, start 0 and end 3725000 give 3725 s, which formats as 01:02:05; 90000 s
        // formats as 25:00:00.
        val seconds = Math.abs(((end - start) / 1000).toDouble()).toLong()
        val unit = TimeUnit.SECONDS
        val hours = unit.toHours(seconds)
        val minutes = unit.toMinutes(seconds) % 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    private fun onFlowFinished() {
        Timber.d("[ErxFlow] cid=$consultationId | flow finished, asking screen to leave")
        isPrescriptionFlowInProgress = false
        _leaveScreenAfterPrescriptionFlow.n(true)
    }

    fun updatePatientPhone(value: String) {
        // Only digits are kept, so "+62 812-3" is stored as "628123".
        _patientProfileEditState.value = _patientProfileEditState.value.copy(phone = value.extractDigits())
    }

    /**
     * Handles the end of the card step once; later reports are ignored.
     */
    fun onPrescriptionCardStepDone() {
        // Either the card confirmation or the timeout can arrive first; the flag lets only the
        // first report start complete -> close, so it never runs twice.
        if (!prescriptionCardStepDone.compareAndSet(false, true)) {
            Timber.d("[ErxFlow] cid=$consultationId | card step already finished, duplicate report ignored")
            return
        }
        // A real confirmation stops the pending timeout so it cannot fire later and log a false
        // timeout.
        prescriptionCardTimeoutJob?.cancel()
        Timber.d("[ErxFlow] cid=$consultationId | card step finished, starting complete -> close")
        observeConsultationDetail { closed -> onCardStepClosed(this, closed) }
    }

    /**
     * Polls the AIDA document detail until a handler reports that polling is done.
     */
    fun getAidaGeneratedDocuments() {
        // Cancelling first keeps a single polling loop per view model.
        pollingJob?.cancel()

        pollingJob = viewModelScope.launch {
            _apiUiState.value = ApiUiState.Idle

            // The loop ends when a handler returns true or the job is cancelled; delay is also a
            // cancellation point.
            while (isActive) {
                val done = when (val result = summaryRepository.getAidaDocumentDetail()) {
                    is Either.Right -> handleAidaDocumentDetail(result.value)
                    is Either.Left -> handleAidaDocumentError(result.value)
                }
                if (done) {
                    return@launch
                }
                // Wait before polling again
                delay(3000)
            }
        }
    }

    fun getTestRecommendation(): MutableLiveData<Recommendation>? {
        return getRecommendation(consultationId, RecommendationType.TEST_RECOMMENDATION)
    }

    fun reloadRepeatPrescription(infoList: List<PrescriptionInfo>?) {
        // Without a recorded repeat record this call does nothing.
        val recordId = repeatRecordId ?: return
        applyPrescriptionInfo(recordId, infoList)
    }

    fun getToolbarConsultationStatus(
        status: String?,
        approvedSubStatus: String?,
        purpose: String?
    ): ToolbarStatus.ConsultationStatus {
        // Order matters: a completed status wins over note_sent, and anything else is shown as
        // approved.
        return when {
            isCompleted(status) -> ToolbarStatus.ConsultationStatus("completed")
            isNoteSent(approvedSubStatus, purpose) -> ToolbarStatus.ConsultationStatus("note_sent")
            else -> {
                ToolbarStatus.ConsultationStatus("approved")
            }
        }
    }

    fun repeatPrescription(enabled: Boolean) {
        val recordId = repeatRecordId ?: run {
            Timber.w("repeat-rx: no recordId"); return
        }
        val defaults = iterDefaultsProvider()
        applyIterDefaults(getErxValidityInfo(recordId), defaults)
        if (enabled) {
            publishPendingInfo(
                recordId,
                withIterValidity(
                    getErxValidityInfo(recordId),
                    heldMonths ?: defaults.defaultMonths,
                    heldIter ?: defaults.defaultIter
                )
            )
        } else {
            // True goes in the same slot that applyPrescriptionInfo fills with
            // info.repeatOptedOut, so turning repeat off stays in effect on later reloads.
            publishPendingInfo(recordId, applyDefaultValidity(getErxValidityInfo(recordId), true))
        }
        updateRepeatPrescriptionState(true, enabled)
    }

    companion object {
        private fun createPrescriptionUseCase(vm: SummaryViewModel): PrescriptionUseCaseImpl? {
            val repo = com.quadevel.eprescription.Injection.providePrescriptionRepository(vm.context)
                ?: return null
            return PrescriptionUseCaseImpl(repo)
        }

        private fun createErxExplanationPrefs(vm: SummaryViewModel): SharedPreferences {
            // Mode 0 is Context.MODE_PRIVATE.
            return vm.context.getSharedPreferences("erx_explanation_prefs", 0)
        }
    }
}
