package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest

class SummaryViewModel : BaseViewModel() {

    sealed class ApiUiState {
        object Idle : ApiUiState()
        data class Requested(val data: AidaDocumentDetail) : ApiUiState()
        object CancelledRefferal : ApiUiState()
        object CancelledErx : ApiUiState()
        /**
         * As a data class, its equality and hashCode still include ucError even though it is
         * private, so two errors holding equal UCError values compare equal.
         */
        data class Error(private val ucError: UCError) : ApiUiState()
        data class NoSuitableMedsError(private val ucError: UCError) : ApiUiState()
        data class NotEnoughContextError(private val ucError: UCError) : ApiUiState()
        data class Generated(val data: AidaDocumentDetail) : ApiUiState()

        /**
         * Equality, hash code and string form all read data, so calling any of them before data is
         * assigned throws UninitializedPropertyAccessException.
         */
        class PartiallyGenerated protected constructor() : ApiUiState() {
            private lateinit var data: AidaDocumentDetail

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is PartiallyGenerated) {
                    return false
                }
                return data == other.data
            }

            override fun hashCode(): Int = data.hashCode()

            override fun toString(): String = "PartiallyGenerated(data=$data)"
        }

        object Clear : ApiUiState()

        object DocsByYouState : ApiUiState()
        data class MaxAttemptsError(private val ucError: UCError) : ApiUiState()
        object Cancelled : ApiUiState()
        object NoConsentError : ApiUiState()
    }

    sealed class DoctorTemplate {
        object Loading : DoctorTemplate()
        /**
         * Plain classes compare by identity, so two Success instances differ even when their
         * response lists are equal.
         */
        class Success(val response: List<Category>) : DoctorTemplate()
        class Error(private val ucError: UCError) : DoctorTemplate()
    }

    /**
     * Data class equality covers the request together with the cached text and the nullable id.
     */
    private data class ErxExplanationCache(
        val request: ErxExplanationRequest,
        val explanationText: String,
        val sphereRequestId: String?,
    )

    sealed class ErxExplanationState {
        object Idle : ErxExplanationState()
        object Loading : ErxExplanationState()
        data class Review(val text: String, val sphereRequestId: String?) : ErxExplanationState()
        object ReviewEmpty : ErxExplanationState()
    }

}
