package com.quadevel.doctor.consultation.util

import android.content.Context
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.R

/**
 * A helper class to get the error message based on the code and context passed into it.
 */
object ErrorMessageHelper {
    /**
     * Returns the error message based on the code and context passed into it.
     *
     * @param context the context from which the resource has to be accessed.
     * @param error the error received by the API call.
     */
    fun getErrorMessage(context: Context?, error: UCError?): String {
        // Code "5251" gets the already-exists text. Any other code, or a null error, gets the
        // generic text.
        val message: String? = when (error?.code) {
            errorCodeDigitalPrescriptionAlreadyExists ->
                context?.getString(R.string.error_message_prescription_already_exists)
            else -> context?.getString(com.quadevel.qchat.R.string.madura_dialog_stw_desc)
        }
        // A null context leaves message null, so the hard-coded English default is returned.
        return if (message.isNullOrEmpty()) {
            defaultErrorMessage
        } else {
            message
        }
    }
}
