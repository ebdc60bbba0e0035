package com.quadevel.doctor.consultation.waitingscreen.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WaitingScreenViewModel(
    val consultationId: String,
    val summaryRepository: SummaryRepository = Injection.provideSummaryRepository(consultationId)
) : BaseViewModel(AppCoroutineContextProvider) {

    // total wait time will be 2 minutes
    private val totalWaitTimeInSeconds = 120

    // time left variable
    private val _timeLeft = MutableStateFlow(totalWaitTimeInSeconds)
    val remainingSeconds: StateFlow<Int> = _timeLeft

    // variable to see if the timer was started
    private val isTimerStarted = MutableStateFlow(false)

    // set up the mutable consultation detail LiveData
    private val _consultationDetailLiveData: MutableLiveData<DoctorConsultationDetailResult> =
        MutableLiveData()
    val consultationDetailLiveData: LiveData<DoctorConsultationDetailResult> =
        _consultationDetailLiveData

    // set up the mutable abandon consultation liveData
    private val _abandonConsultationLiveData: MutableLiveData<Result<Boolean>> =
        MutableLiveData()
    val abandonConsultationLiveData: LiveData<Result<Boolean>> =
        _abandonConsultationLiveData

    // function to initiate a request to fetch details of the consultation
    private fun fetchConsultationDetails() {
        viewModelScope.launch {
            // wait for the response from the server
            when (val consultationDetailsResponse = summaryRepository.fetchConsultationDetail()) {
                is Either.Right -> {
                    val response = consultationDetailsResponse.value
                    // if the consultation has started, inform the doctor
                    if (response.consultation?.consultationStatus?.lowercase() == "STARTED".lowercase()) {
                        _consultationDetailLiveData.postValue(
                            DoctorConsultationDetailResult.Detail(response)
                        )
                    }
                }
                is Either.Left -> {
                    _consultationDetailLiveData.postValue(
                        DoctorConsultationDetailResult.Error(
                            consultationDetailsResponse.value
                        )
                    )
                }
            }
        }
    }

    fun abandonConsultation() {
        // update the liveData to loading
        _abandonConsultationLiveData.value = Result.newLoading()
        viewModelScope.launch {
            // create the request payload
            val requestBody = AbandonConsultationRequestBody(
                type = "doctor_abandoned",
                reason = "doctor_abandoned",
                comments = "Invited medical personnel did not accept the consultation in time."
            )

            // wait for the response
            val abandonConsultationResponse =
                summaryRepository.abandonConsultation(consultationId, requestBody)
            when (abandonConsultationResponse) {
                is Either.Right -> {
                    // if we get success response from the server, update the livedata
                    _abandonConsultationLiveData.postValue(Result.newSuccess(true))
                }
                is Either.Left -> {
                    // else post an error
                    _abandonConsultationLiveData.postValue(
                        Result.newError(
                            abandonConsultationResponse.value
                        )
                    )
                }
            }
        }
    }

    /**
     * A countdown that has reached zero counts as expired.
     */
    fun hasTimeLeft() = _timeLeft.value > 0

    fun resetTimer() {
        // Only the value and flag change here, and the next startTimer counts down again from 120.
        _timeLeft.value = totalWaitTimeInSeconds
        // since the timer is reset, update the boolean flag for timer started
        isTimerStarted.value = false
    }

    /**
     * Repeated calls while the flag is set do nothing, so only one countdown runs at a time. The
     * flag stays true after the countdown reaches zero, and only resetTimer clears it.
     */
    fun startTimer() {
        // if the timer is running, don't execute the code below
        if (isTimerStarted.value) return

        // indicate that the timer was started
        isTimerStarted.value = true

        viewModelScope.launch {
            // if no time left, return from here
            if (_timeLeft.value <= 0) return@launch

            // there is time left, start the ticks
            delay(1000)
            // Each pass first decrements, then waits only while time remains, so the loop ends
            // exactly at zero without a trailing delay.
            do {
                // once the consultation has started, stop the ticks and the polling
                if (_consultationDetailLiveData.value is DoctorConsultationDetailResult.Detail) break

                // update the time left value
                _timeLeft.value = _timeLeft.value - 1

                // fetch consultation details for every 5 seconds
                if ((totalWaitTimeInSeconds - _timeLeft.value) % 5 == 0) {
                    fetchConsultationDetails()
                }

                if (_timeLeft.value > 0) {
                    // if there is some time left, wait for second and continue ticks
                    delay(1000)
                } else {
                    // if there is no time left, break the loop
                    break
                }
            } while (true)
        }
    }
}
