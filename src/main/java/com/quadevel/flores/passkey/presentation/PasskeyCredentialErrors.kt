/*
 * Sorts a failed credential request into "no credential" or "user cancelled". It checks the
 * exception type first and falls back to the message text for errors that arrive without the
 * specific type.
 */
package com.quadevel.flores.passkey.presentation

import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.quadevel.flores.utils.Constant

internal object PasskeyCredentialErrors {
    private val USER_CANCELLED_MESSAGE = Regex("user\\s+cancell?ed", RegexOption.IGNORE_CASE)

    fun isNoCredentialError(error: GetCredentialException): Boolean =
        error is NoCredentialException ||
            error.message == Constant.NO_CREDENTIAL_ISSUE_FROM_NATIVE

    /**
     * A NoCredentialException never counts as cancelled, even when its message matches the
     * pattern.
     */
    fun isUserCancelledError(error: GetCredentialException): Boolean =
        error is GetCredentialCancellationException ||
            (error !is NoCredentialException && USER_CANCELLED_MESSAGE.containsMatchIn(error.message.orEmpty()))
}
