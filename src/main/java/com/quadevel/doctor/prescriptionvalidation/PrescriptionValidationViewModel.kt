/*
 * Polls the consultation repository for validation entries every five seconds. Each successful
 * result is published as a Success state holding the items, a next-page flag and the fetch time,
 * and a LiveData flag says whether the list is empty. Each loop pass suspends until the
 * callback-based fetch reports back, so requests never overlap. startPolling replaces any earlier
 * loop, and stopPolling or clearing the model cancels it.
 */
package com.quadevel.doctor.prescriptionvalidation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository
import com.quadevel.doctor.online.consultation.domain.ConsultationRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import kotlin.coroutines.resume

class PrescriptionValidationViewModel (
    private val activeConsultationRepository: ActiveConsultationDataRepository
): ViewModel() {

    /**
     * Starts as an empty Success with a null timestamp, so observers get a state before the first
     * response arrives.
     */
    private val _uiState =
        MutableStateFlow<PrescriptionValidationUiState>(
            PrescriptionValidationUiState.Success(listOf(),false, null)
        )

    val uiState: StateFlow<PrescriptionValidationUiState> = _uiState.asStateFlow()
    /**
     * Set only on success, and null when the response or its result is null; LiveData.value may
     * only be set on the main thread.
     */
    val isValidationEmpty : MutableLiveData<Boolean> = MutableLiveData()
    private var pollingJob: Job? = null

    companion object {
        private const val POLLING_INTERVAL_MS = 5000L
    }

    /**
     * Resumes with Unit on both success and failure, so one failed request never stops the loop;
     * the isActive checks keep a cancelled or already resumed continuation from being resumed.
     */
    private suspend fun fetchValidationList(query: ValidationListQuery) = suspendCancellableCoroutine<Unit> { cont ->
            activeConsultationRepository.fetchValidationList(
                query,
                object : ConsultationRepository.ConsultationRepositoryCallback<ValidationListResponse> {
                    override fun onSuccess(response: ValidationListResponse?) {
                        // A null response still publishes a state: an empty list, nextPage false
                        // and the current time.
                        _uiState.value = PrescriptionValidationUiState.Success(response?.result ?: listOf(),response?.nextPage?: false,System.currentTimeMillis())
                        isValidationEmpty.value = response?.result?.isEmpty()
                        if (cont.isActive) cont.resume(Unit)
                    }

                    // Only logs, so the previous state stays visible.
                    override fun onFailure(error: UCError) {
                        Timber.e("PrescriptionValidationViewModel > fetchValidationList onFailure ${error.message}")
                        if (cont.isActive) cont.resume(Unit)
                    }
                }
            )
         }

    override fun onCleared() {
        pollingJob?.cancel()
        super.onCleared()
    }

    fun startPolling(query: ValidationListQuery = ValidationListQuery(processingStatus = "review_started", type = "prescription_validation", reviewerType = "doctor", reviewerId = "", sortBy = "", perPage = 20, pageNo = 1)) {
        // Cancelling first keeps repeated calls from running two loops at once.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // Fetch immediately, then again after every interval until cancelled
            while (isActive) {
                fetchValidationList(query)
                // The delay starts after the fetch completes, so a cycle takes the fetch time plus
                // five seconds.
                delay(POLLING_INTERVAL_MS)
            }
        }
    }

    fun stopPolling() {
        pollingJob?.cancel()
    }

}
