/*
 * Outcomes of submitting credentials and checking files; only SubmitFailed carries data, a message
 * that may be null.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

sealed class VerifyEvent {
    object SubmitSuccess : VerifyEvent()
    object InvalidFileType : VerifyEvent()
    object FileTooLarge : VerifyEvent()
    object UploadFailed : VerifyEvent()
    data class SubmitFailed(val message: String?) : VerifyEvent()
}
