/*
 * Runs a treatment notes screen: it keeps the text of six input sections in Compose state, works
 * out from the selected treatment status which sections are required and sent, and submits them
 * through PrescriptionRepository, reporting progress in a LiveData. It can also ask the repository
 * to generate notes. It then polls with the returned request id on a one-second countdown until
 * content with status success arrives or the countdown runs out, publishing each stage through
 * aidaRequestStatus. treatmentNotesParcelable must be assigned before any submit, generation or
 * poll call, because each of them reads it. The status strings "created", "activated" and
 * "expired" pick the matching note kind in validation, submission and generation alike.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentWithRequestIdReqBody
import com.quadevel.eprescription.domain.model.ActiveTreatmentNote
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.AidaRequestStatus
import com.quadevel.eprescription.domain.model.CompletedTreatmentNote
import com.quadevel.eprescription.domain.model.CreateTreatmentNotesRequestBody
import com.quadevel.eprescription.domain.model.InitialTreatmentNote
import com.quadevel.eprescription.domain.model.Notes
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.model.InputSectionType
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.ui.treatmentnotes.model.TreatmentNotesParcelable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A caller may pass its own repository through injectedPrescriptionRepository; otherwise one is
 * built from the PrescriptionConfig context.
 */
@Suppress("TooManyFunctions")
internal class TreatmentNotesViewModel(
    private var prescriptionConfig: PrescriptionConfig = PrescriptionConfig.instance,
    private val injectedPrescriptionRepository: PrescriptionRepository? = null,
) : BaseViewModel(AppCoroutineContextProvider) {
    /**
     * Resolved once, on first access, with the injected repository taking priority. The type is
     * nullable and every call site uses ?., so with a null repository a call does nothing and
     * leaves all state as it was.
     */
    val prescriptionRepository: PrescriptionRepository? by lazy {
        injectedPrescriptionRepository ?: Injection.providePrescriptionRepository(prescriptionConfig.context)
    }

    private var isAidaErrorOfReRendering: Boolean = false

    /**
     * Every section starts as an empty string so each key is always present. Because this is a
     * snapshot state map, writes made through updateInput recompose any Compose code that reads
     * it.
     */
    private val _inputs =
        mutableStateMapOf(
            InputSectionType.SYMPTOMS to "",
            InputSectionType.MEDICAL_HISTORY to "",
            InputSectionType.TREATMENT_GOALS to "",
            InputSectionType.PROGRESS to "",
            InputSectionType.IMPORTANT_NOTES to "",
            InputSectionType.FINAL_RESULTS to "",
        )

    lateinit var treatmentNotesParcelable: TreatmentNotesParcelable
    /**
     * The getter returns the same map object typed as read-only, so readers see every later write.
     */
    val inputs: Map<InputSectionType, String>
        get() = _inputs
    /**
     * The private setter only fixes the reference. Callers change the status by writing value on
     * the MutableState. Null, or any string other than the three known statuses, disables submit
     * and sends no note.
     */
    var selectedTreatmentStatus: MutableState<String?> = mutableStateOf(null)
        private set

    var isTreatmentNotesSubmitEnabled: MutableState<Boolean> = mutableStateOf(false)
        private set
    /**
     * Values are assigned with value rather than postValue, so every assignment here, including
     * those inside repository callbacks, must happen on the main thread.
     */
    val submitTreatmentNotesLiveData: MutableLiveData<Result<Boolean>> = MutableLiveData()

    private val _isAidaContentRequested = MutableStateFlow(false)
    val isAidaContentRequested: StateFlow<Boolean> = _isAidaContentRequested.asStateFlow()

    /**
     * Computed once, here. isAidaContentRequested is declared above, so it is already set when
     * this runs. Both flags are false at that point, so the status starts as Idle. Later changes
     * to the flags do not recompute it.
     */
    private val _aidaRequestStatus = MutableStateFlow(computeAidaRequestStatus())
    val aidaRequestStatus: StateFlow<AidaRequestStatus> = _aidaRequestStatus.asStateFlow()

    private val _aidaGeneratedTreatmentNotes = MutableStateFlow<AidaTreatmentNotes?>(null)
    val aidaGeneratedTreatmentNotes: StateFlow<AidaTreatmentNotes?> = _aidaGeneratedTreatmentNotes.asStateFlow()

    private val _showErrorToast = MutableStateFlow(false)

    val showErrorToast: StateFlow<Boolean> = _showErrorToast.asStateFlow()

    /**
     * "nurse" is kept as it is; any other profile type, including null, is sent as "doctor".
     */
    private val authorType
        get() = if (treatmentNotesParcelable.profileType != "nurse") "doctor" else treatmentNotesParcelable.profileType

    /**
     * Loading is checked first, so it wins over UnexpectedError when both flags are set.
     */
    private fun computeAidaRequestStatus(): AidaRequestStatus {
        return when {
            isAidaContentRequested.value -> AidaRequestStatus.Loading
            isAidaErrorOfReRendering -> AidaRequestStatus.UnexpectedError
            else -> AidaRequestStatus.Idle
        }
    }

    /**
     * Each tick waits 1000 ms, so the countdown lasts about two minutes.
     */
    private val totalWaitTimeInSeconds = 120

    /**
     * Cleared only by resetTimer. After a countdown times out it stays true, so resetTimer must be
     * called before startAidaTimer can run again.
     */
    private val isTimerStarted = MutableStateFlow(false)

    private val _timeLeft = MutableStateFlow(totalWaitTimeInSeconds)
    private val timeLeft: StateFlow<Int> = _timeLeft

    /**
     * Only data whose status equals "success", ignoring case, ends the polling. Any other status,
     * null data or a failure is ignored, and the next third tick simply polls again.
     */
    private fun fetchAidaGeneratedContent(requestId: String) {
        val aidaRegenerateTreatmentNotesRequest =
            TreatmentAidaGeneratedContentWithRequestIdReqBody(
                treatmentNotesParcelable.consultationId,
                requestId,
            )
        prescriptionRepository?.regenerateTreatmentNotes(
            aidaRegenerateTreatmentNotesRequest,
            treatmentNotesParcelable.treatmentId,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes> {
                override fun onSuccess(data: AidaTreatmentNotes?) {
                    if (data?.status?.lowercase() == "success") {
                        // Clearing isTimerStarted makes the countdown loop break at its next
                        // check. Restoring timeLeft to 120 stops the zero check after the loop
                        // from reporting a timeout.
                        resetTimer()
                        _aidaRequestStatus.value = AidaRequestStatus.AidaContentGenerated
                        _aidaGeneratedTreatmentNotes.value = data
                    }
                }

                override fun onFailure(e: UCError?) {
                }
            },
        )
    }

    /**
     * Also the only way shown to stop a running countdown from outside.
     */
    fun resetTimer() {
        _timeLeft.value = totalWaitTimeInSeconds
        isTimerStarted.value = false
    }

    /**
     * Keeps the local flow and AidaContentRequested in step. Changing the flag does not itself
     * change aidaRequestStatus.
     */
    fun setAidaContentRequested(isRequested: Boolean) {
        _isAidaContentRequested.value = isRequested
        AidaContentRequested().setAidaContentRequested(isRequested)
    }

    fun beginAidaRequest() {
        _aidaRequestStatus.value = AidaRequestStatus.Loading
        setAidaContentRequested(true)
    }

    @Suppress("MagicNumber")
    fun startAidaTimer(requestId: String) {
        // A second call while a countdown is running returns here, so no extra polling coroutine
        // is launched.
        if (isTimerStarted.value) {
            return
        }
        isTimerStarted.value = true
        viewModelScope.launch {
            // Counts down once a second and polls for the generated content every third tick
            if (_timeLeft.value > 0 && isTimerStarted.value) {
                delay(1000)
                while (isTimerStarted.value) {
                    _timeLeft.value -= 1
                    // The elapsed tick count is total minus timeLeft. After the third decrement,
                    // 120 - 117 = 3, so content is fetched on ticks 3, 6, 9 and so on.
                    if ((totalWaitTimeInSeconds - _timeLeft.value) % 3 == 0) {
                        fetchAidaGeneratedContent(requestId)
                    }
                    // The tick that reaches 0 is tick 120, which is divisible by 3, so a last poll
                    // still fires before the loop ends. That makes 40 polls over a full countdown.
                    if (_timeLeft.value <= 0 || !isTimerStarted.value) {
                        break
                    }
                    delay(1000)
                }
            }
            // Only a countdown that ran out reaches here at 0. A stop through resetTimer leaves
            // 120, so no error is reported in that case.
            if (_timeLeft.value == 0) {
                _aidaRequestStatus.value = AidaRequestStatus.UnexpectedError
                setAidaContentRequested(false)
            }
        }
    }

    fun submitTreatmentNotes() {
        // Loading is posted before the repository call. If the repository is null or no callback
        // arrives, the LiveData stays Loading.
        submitTreatmentNotesLiveData.value = Result.newLoading()
        val createTreatmentNotesRequestBody =
            CreateTreatmentNotesRequestBody().apply {
                author = authorType
                authorName = treatmentNotesParcelable.doctorName
                customerConsultationId = treatmentNotesParcelable.consultationId
                notes =
                    Notes().apply {
                        // Exactly one of the three note lists is filled, chosen by status. Any
                        // other status leaves all three unset. Every note built here has
                        // generatedByAida set to false.
                        when (selectedTreatmentStatus.value) {
                            "created" -> {
                                initialTreatmentNote =
                                    arrayListOf(
                                        InitialTreatmentNote().apply {
                                            symptoms = inputs[InputSectionType.SYMPTOMS]
                                            medicalHistory = inputs[InputSectionType.MEDICAL_HISTORY]
                                            treatmentGoals = inputs[InputSectionType.TREATMENT_GOALS]
                                            generatedByAida = false
                                        },
                                    )
                            }

                            "activated" -> {
                                activeTreatmentNote =
                                    arrayListOf(
                                        ActiveTreatmentNote().apply {
                                            progress = inputs[InputSectionType.PROGRESS]
                                            importantNotes = inputs[InputSectionType.IMPORTANT_NOTES]
                                            generatedByAida = false
                                        },
                                    )
                            }

                            "expired" -> {
                                completedTreatmentNote =
                                    arrayListOf(
                                        CompletedTreatmentNote().apply {
                                            finalResults = inputs[InputSectionType.FINAL_RESULTS]
                                            importantNotes = inputs[InputSectionType.IMPORTANT_NOTES]
                                            generatedByAida = false
                                        },
                                    )
                            }
                        }
                    }
            }
        prescriptionRepository?.createTreatmentNotes(
            treatmentNotesParcelable.treatmentId,
            createTreatmentNotesRequestBody,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
                override fun onSuccess(data: Boolean?) {
                    Timber.d("Success in submitting treatment notes: $data")
                    // Only true counts as success. False or null is turned into a UCError with a
                    // fixed message and handled like any other failure.
                    if (data == true) {
                        submitTreatmentNotesLiveData.value = Result.newSuccess(true)
                    } else {
                        val error =
                            UCError().apply {
                                message = "Failed to submit treatment notes. Please try again."
                            }
                        // onFailure logs the error and posts it to the LiveData.
                        onFailure(error)
                    }
                }

                override fun onFailure(e: UCError?) {
                    Timber.e("Error in submitting treatment notes: $e")
                    // A null error is only logged, so the LiveData keeps its Loading value.
                    if (e != null) {
                        submitTreatmentNotesLiveData.value = Result.newError(e)
                    }
                }
            },
        )
    }

    /**
     * "expired" requests a completed note and "activated" an active note. "created", null or any
     * other value requests an initial note. A response with a request id starts the polling
     * countdown; a missing id or a failure sets OtherError. This method does not set the requested
     * flag.
     */
    fun requestAidaGeneration() {
        _aidaRequestStatus.value = AidaRequestStatus.Loading
        val aidaGeneratedTreatmentNotesRequestBody =
            TreatmentAidaGeneratedContentReqBody(
                currentConsultationId = treatmentNotesParcelable.consultationId,
                requestType =
                    when (selectedTreatmentStatus.value) {
                        "expired" -> "COMPLETED_TREATMENT_NOTE_GENERATION"
                        "activated" -> "ACTIVE_TREATMENT_NOTE_GENERATION"
                        else -> "INITIAL_TREATMENT_NOTE_GENERATION"
                    },
            )
        prescriptionRepository?.generateTreatmentNotes(
            aidaGeneratedTreatmentNotesRequestBody,
            treatmentNotesParcelable.treatmentId,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes> {
                override fun onSuccess(data: AidaTreatmentNotes?) {
                    val requestId: String? = data?.requestId
                    requestId?.let {
                        startAidaTimer(it)
                    } ?: run {
                        _aidaRequestStatus.value = AidaRequestStatus.OtherError
                    }
                }

                override fun onFailure(e: UCError?) {
                    _aidaRequestStatus.value = AidaRequestStatus.OtherError
                }
            },
        )
    }

    fun updateInput(
        type: InputSectionType,
        value: String,
    ) {
        // The submit flag is not recomputed here, so updateSubmitEnabled has to be called after
        // inputs change.
        _inputs[type] = value
    }

    @Suppress("ComplexCondition")
    fun updateSubmitEnabled() {
        isTreatmentNotesSubmitEnabled.value =
            when (selectedTreatmentStatus.value) {
                "created" ->
                    !inputs[InputSectionType.SYMPTOMS].isNullOrEmpty() &&
                        !inputs[InputSectionType.MEDICAL_HISTORY].isNullOrEmpty() &&
                        !inputs[InputSectionType.TREATMENT_GOALS].isNullOrEmpty()

                "activated" ->
                    !inputs[InputSectionType.PROGRESS].isNullOrEmpty() &&
                        !inputs[InputSectionType.IMPORTANT_NOTES].isNullOrEmpty()

                "expired" ->
                    !inputs[InputSectionType.FINAL_RESULTS].isNullOrEmpty() &&
                        !inputs[InputSectionType.IMPORTANT_NOTES].isNullOrEmpty()

                else -> false
            }
    }
}
