/*
 * Checks with the repository whether a consultation document of a given type may be revised, and
 * publishes the outcome as a UI state. confirmReviseDocument picks the repository call that
 * matches the document type and runs it in a coroutine on the injected dispatcher.
 * verifyReviseDocument runs that call and turns its result into a state. Error codes on the Left
 * side and status strings on the Right side each map to one state. The screen observes uiState,
 * the only state this class shares.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.data.model.network.ApiReviseVerificationResponse
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Orchestrate data and business logic for revising a consultation document
 *
 * @param consultationId Session Id for current consultation
 * @param summaryRepository Repository used to verify document revisions
 */
class ReviseDocumentViewModel(
    val consultationId: String,
    val summaryRepository: SummaryRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

    /**
     * Starts as Rejected, so a screen that collects before any confirmation sees Rejected. Each
     * verification overwrites the value, and setting the object already held emits nothing new.
     */
    private val _uiState: MutableStateFlow<ReviseConfirmUiState> =
        MutableStateFlow(ReviseConfirmUiState.Rejected)
    /**
     * Read-only view of the private flow, so only this class can change the state.
     */
    val uiState: StateFlow<ReviseConfirmUiState> = _uiState

    /**
     * Verify Revise Document eligibility
     *
     * @param call Data source call that returns the verification result
     */
    private suspend fun verifyReviseDocument(
        call: suspend () -> Either<UCError, ApiReviseVerificationResponse>,
    ) {
        // Runs on the coroutine started by confirmReviseDocument, and every path below writes
        // exactly one state.
        when (val response = call.invoke()) {
            is Either.Left -> {
                val errorCode = response.value.code
                // Codes must match exactly: "8729" gives RedeemedError, while any code not listed,
                // such as "9999", falls through to GenericError.
                when (errorCode) {
                    "8730" -> { // Expired
                        _uiState.value = ReviseConfirmUiState.ExpiredError
                    }
                    "8729" -> { // Redeemed
                        _uiState.value = ReviseConfirmUiState.RedeemedError
                    }
                    "8734" -> { // Insurance
                        _uiState.value = ReviseConfirmUiState.InsuranceError
                    }
                    else -> {
                        _uiState.value = ReviseConfirmUiState.GenericError
                    }
                }
            }
            is Either.Right -> {
                val value = response.value
                // A Right result can still carry a rejected or pending status, so the state comes
                // from the status string rather than from success alone.
                _uiState.value = mapStatusToUiState(value.status)
            }
        }
    }

    /**
     * Confirm Clinical [source] Document Revision
     *
     * @param source Type of document to revise
     */
    fun confirmReviseDocument(
        source: RecommendationType,
    ) {
        // viewModelScope cancels the work when the ViewModel is cleared. Each confirm starts its
        // own coroutine, so with two quick confirms the one that finishes last sets the final
        // state.
        viewModelScope.launch(ioDispatcher) {
            // Only these four types start a verification. Any other RecommendationType ends the
            // coroutine without changing the state.
            when (source) {
                RecommendationType.DOCTOR_NOTES -> {
                    verifyReviseDocument {
                        summaryRepository.reviseDoctorNotesVerification(consultationId)
                    }
                }
                RecommendationType.PRESCRIPTION -> {
                    verifyReviseDocument {
                        summaryRepository.reviseErxVerification(consultationId)
                    }
                }
                RecommendationType.REST_LETTER -> {
                    verifyReviseDocument {
                        summaryRepository.reviseRrVerification(consultationId)
                    }
                }
                RecommendationType.PRODUCT_RECOMMENDATION -> {
                    verifyReviseDocument {
                        summaryRepository.reviseProductRecommendationVerification(consultationId)
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Map verification [status] to a UI state
     *
     * @param status [ApiReviseVerificationResponse] outcome
     */
    fun mapStatusToUiState(status: String): ReviseConfirmUiState =
        when (status) {
            "SYSTEM_APPROVED", "APPROVED" -> {
                // Both approval strings give Approved. Matching is case-sensitive, so "approved"
                // falls to the else branch and gives GenericError.
                ReviseConfirmUiState.Approved
            }
            "REJECTED" -> {
                ReviseConfirmUiState.Rejected
            }
            "PENDING" -> {
                ReviseConfirmUiState.Pending
            }
            "8730" -> {
                // Error codes are also accepted as statuses. "8729" is not listed here, so it
                // gives GenericError on this path but RedeemedError on the Left path.
                ReviseConfirmUiState.ExpiredError
            }
            "8734" -> {
                ReviseConfirmUiState.InsuranceError
            }
            "error" -> {
                // "error" and every unknown status give the same GenericError.
                ReviseConfirmUiState.GenericError
            }
            else -> {
                ReviseConfirmUiState.GenericError
            }
        }

    /**
     * Sealed, so a when over these states can be exhaustive. Every state is a singleton object, so
     * equality is identity.
     */
    sealed class ReviseConfirmUiState {
        object Loading : ReviseConfirmUiState()
        object SystemApproved : ReviseConfirmUiState()
        object Pending : ReviseConfirmUiState()
        object ExpiredError : ReviseConfirmUiState()
        object GenericError : ReviseConfirmUiState()
        object RedeemedError : ReviseConfirmUiState()
        object InsuranceError : ReviseConfirmUiState()
        object Approved : ReviseConfirmUiState()
        object Rejected : ReviseConfirmUiState()
    }
}
