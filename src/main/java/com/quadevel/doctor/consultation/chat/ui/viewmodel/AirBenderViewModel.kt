package com.quadevel.doctor.consultation.chat.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderMessageRequest
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderResponseState
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderSuccessResponse
import com.quadevel.doctor.consultation.chat.ui.repository.AirBenderRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for managing Airbender-related data and state.
 *
 * @param context Context held by the ViewModel.
 * @param repository Repository for handling Airbender data operations.
 */
class AirBenderViewModel(
    private val context: Context,
    private val repository: AirBenderRepository = Injection.provideAirBenderRepository()
) : ViewModel() {

    // Falls back to 3000 ms when no debounce delay is configured
    private val debounceDelay =
        DoctorConsultationConfig.requireInstance().airbenderConfig.aidaCopilotRequestDebounce ?: 3000L
    private var debounceJob: Job? = null
    private var lastMessageRequest: AirbenderMessageRequest? = null

    private val _feedbackSubmissionState = MutableLiveData<AirBenderFeedbackSubmissionState>()
    val feedbackSubmissionState: LiveData<AirBenderFeedbackSubmissionState> =
        _feedbackSubmissionState

    /**
     * Flag indicating whether consultation is completed.
     */
    private var consultationCompleted: Boolean = false

    /**
     * Sets the consultation completed flag.
     *
     * @param value True if consultation is completed, false otherwise.
     */
    fun setConsultationCompleted(value: Boolean) {
        consultationCompleted = value
    }

    private var _lastMessageResponse: AirbenderSuccessResponse? = null

    fun setLastMessageResponse(message: AirbenderSuccessResponse?) {
        _lastMessageResponse = message
    }

    /**
     * LiveData representing the state of the latest Airbender response.
     */
    private val _airbenderResponseState: MutableLiveData<AirbenderResponseState> =
        MutableLiveData<AirbenderResponseState>()
    val airbenderResponseState: LiveData<AirbenderResponseState> get() = _airbenderResponseState


    private var onInitialCallDone = false
    fun setOnInitialCallDone(done: Boolean) {
        onInitialCallDone = done
    }

    private val _aidaResponseMessage: MutableStateFlow<String> = MutableStateFlow("")
    val aidaResponseMessage: StateFlow<String> = _aidaResponseMessage

    fun setAidaResponseMessage(message: String) {
        _aidaResponseMessage.value = message
    }

    private var copilotTriggered = false

    /** Whether the copilot call has been started for this consultation's chat. */
    fun isCopilotTriggered(): Boolean = copilotTriggered

    fun setCopilotTriggered(triggered: Boolean) {
        copilotTriggered = triggered
    }

    private var aidaResponseHidden = false

    /** Whether the doctor closed the AIDA response. */
    fun isAidaResponseHidden(): Boolean = aidaResponseHidden

    /** The doctor closed the AIDA response; kept here so it outlives the view. */
    fun setAidaResponseHidden(hidden: Boolean) {
        aidaResponseHidden = hidden
    }

    private val _showTooltip = MutableStateFlow(false)
    val showTooltip: StateFlow<Boolean> = _showTooltip

    fun setShowTooltip(show: Boolean) {
        _showTooltip.value = show
    }

    private var _tooltipIconOffsetDp: Float? = null
    fun setTooltipIconOffsetDp(offsetDp: Float) {
        // The stored offset is 10 below the given value, for example 24 gives 14.
        val dimenOffset = offsetDp - 10
        _tooltipIconOffsetDp = dimenOffset
    }

    val isOnInitialCallDone: Boolean
        get() = onInitialCallDone

    val isConsultationCompleted: Boolean
        get() = consultationCompleted

    val lastMessageResponse: AirbenderSuccessResponse?
        get() = _lastMessageResponse

    val tooltipIconOffsetDp: Float?
        get() = _tooltipIconOffsetDp
    fun submitAidaFeedback(
        consultationId: String,
        aidaFeedback: List<String>
    ) {
        viewModelScope.launch {
            // Making a call to the repository to submit the AIDA feedback.
            when (val response =
                repository.submitAirBenderFeedback(
                    suggestionFeedbacks = aidaFeedback,
                    consultationId = consultationId
                )) {
                is Either.Right -> {
                    // A Right(false) from the repository is Failed, distinct from Error, which
                    // carries a Left.
                    if (response.value)
                        _feedbackSubmissionState.value =
                            AirBenderFeedbackSubmissionState.Success
                    else
                        _feedbackSubmissionState.value =
                            AirBenderFeedbackSubmissionState.Failed
                }

                is Either.Left -> _feedbackSubmissionState.value =
                    AirBenderFeedbackSubmissionState.Error(response.value)
            }
        }
    }

    /**
     * Requests AI response for Airbender.
     *
     * @param messageRequest The request to send.
     */
    fun requestAiResponse(messageRequest: AirbenderMessageRequest) {
        viewModelScope.launch {
            // Making a call to the repository to get the AI response
            val response = repository.getAiResponse(messageRequest)
            // Checked after the call returns, so a response arriving after the consultation
            // completed is dropped. The state goes to Idle and the stored response stays
            // unchanged.
            if (isConsultationCompleted) {
                _airbenderResponseState.value = AirbenderResponseState.Idle
                return@launch
            }

            when (response) {
                is Either.Right -> {
                    // Stored before the status is mapped, so terminated and cancelled responses
                    // also become the last response.
                    setLastMessageResponse(response.value)
                    when (response.value.status) {
                        "terminated" -> {
                            // A terminated response is reported as a failure with a default
                            // UCError.
                            _airbenderResponseState.value = AirbenderResponseState.Failure(
                                error = UCError()
                            )
                        }

                        "cancelled" -> {
                            // A cancelled response leaves the state at Loading, so isLoading stays
                            // true.
                            _airbenderResponseState.value = AirbenderResponseState.Loading
                        }

                        else -> {
                            _airbenderResponseState.value =
                                AirbenderResponseState.Success(response.value)
                        }
                    }

                }

                is Either.Left -> {
                    _airbenderResponseState.value =
                        AirbenderResponseState.Failure(error = response.value)
                }
            }
        }
    }

    fun handleNewMessage(roomId: String, id: String, consultationId: String) {
        // Once the consultation is completed, new messages schedule no request and leave the
        // response state unchanged.
        if (consultationCompleted) return
        lastMessageRequest =
            AirbenderMessageRequest(
                consultationId = consultationId,
                roomId = roomId,
                messageRequestId = id
            )
        // Loading is shown at once, covering the debounce wait as well as the network call.
        _airbenderResponseState.value = AirbenderResponseState.Loading
        // Debounce: each new message cancels the pending request and restarts the wait. With 3000
        // ms, messages at 0 s and 2 s give one request at 5 s, carrying the second message id.
        debounceJob?.cancel()
        debounceJob = viewModelScope.launch {
            delay(debounceDelay)
            // Read after the delay, so the request sent is the latest one. It was assigned before
            // launch, so it is never null here.
            requestAiResponse(lastMessageRequest!!)
        }
    }

    val isLoading: Boolean
        get() = _airbenderResponseState.value == AirbenderResponseState.Loading

    val isSuccess: Boolean
        get() = _airbenderResponseState.value is AirbenderResponseState.Success
}
