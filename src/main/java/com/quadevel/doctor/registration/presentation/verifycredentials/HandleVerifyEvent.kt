/*
 * Turns one verification screen event into a UI reaction: a successful submission runs the
 * caller's callback, and each failure shows a long toast with a localized message.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

import android.content.Context
import android.widget.Toast
import com.quadevel.doctor.R

/**
 * Needs a Context only for string lookup and toasts; navigation after success is left to
 * onSubmitSuccess.
 */
internal fun handleVerifyEvent(event: VerifyEvent, onSubmitSuccess: () -> Unit, context: Context) {
    when (event) {
        is VerifyEvent.SubmitSuccess -> onSubmitSuccess()
        is VerifyEvent.InvalidFileType -> Toast.makeText(
            context,
            context.getString(R.string.verify_credentials_invalid_type),
            Toast.LENGTH_LONG
        ).show()

        is VerifyEvent.FileTooLarge -> Toast.makeText(
            context,
            context.getString(R.string.verify_credentials_file_too_large),
            Toast.LENGTH_LONG
        ).show()

        is VerifyEvent.UploadFailed -> Toast.makeText(
            context,
            context.getString(R.string.verify_credentials_upload_failed),
            Toast.LENGTH_LONG
        ).show()

        is VerifyEvent.SubmitFailed -> {
            // A submit failure shows the event's own message when present, otherwise the generic
            // submit-failed text.
            val msg = event.message ?: context.getString(R.string.verify_credentials_submit_failed)
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }
}
