/*
 * Feedback submission outcomes: Success or Failed mirror a true or false repository result, Error
 * wraps its UCError.
 */
package com.quadevel.doctor.consultation.chat.ui.viewmodel

import com.quadevel.androidcommons.arch.UCError

sealed class AirBenderFeedbackSubmissionState {
    object Success : AirBenderFeedbackSubmissionState()

    object Failed : AirBenderFeedbackSubmissionState()

    /**
     * The UCError is nullable, so an Error may carry no details.
     */
    data class Error(val ucError: UCError?) : AirBenderFeedbackSubmissionState()
}
