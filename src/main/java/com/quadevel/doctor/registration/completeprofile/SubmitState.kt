package com.quadevel.doctor.registration.completeprofile

/**
 * Sealed class representing the state of form submission.
 */
sealed class SubmitState {
    /** Initial state, no submission in progress */
    object Idle : SubmitState()

    /** Submission in progress */
    object Loading : SubmitState()

    /** Submission completed successfully */
    data class Success(val doctorId: String?) : SubmitState()

    /** Submission failed with an error */
    data class Error(val message: String) : SubmitState()
}
