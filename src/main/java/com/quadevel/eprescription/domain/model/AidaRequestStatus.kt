/*
 * Closed set of AIDA request states: idle, loading, generated, success with a response, and
 * several error kinds.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.network.model.AidaDoctorNotes

sealed class AidaRequestStatus {
    object Idle : AidaRequestStatus()

    object Loading : AidaRequestStatus()

    object AidaContentGenerated : AidaRequestStatus()

    /**
     * The only state carrying data, and its response may still be null.
     */
    data class Success(val response: AidaDoctorNotes?) : AidaRequestStatus()

    object OtherError : AidaRequestStatus()

    object UnexpectedError : AidaRequestStatus()

    object MaximumAttemptError : AidaRequestStatus()

    object LessChatError : AidaRequestStatus()
}
