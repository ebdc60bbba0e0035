/*
 * Turns a failed passkey request into the message and screen shown to the user and the text that
 * gets tracked. fromError checks for network-type failures first, then the status code, and
 * otherwise falls back to a client-side category. ErrorResponse.toUCError lets a server response
 * go through the same mapping.
 */
package com.quadevel.flores.passkey.presentation

import androidx.annotation.StringRes
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.flores.R
import com.quadevel.flores.auth.models.ErrorResponse

internal data class PasskeyFailureTreatment(
    @StringRes val userShownMessageRes: Int,
    val errorCategory: ErrorCategory,
    val errorScreenType: ErrorTypeEvent,
    val trackedMessage: String,
) {
    companion object {
        const val NO_INTERNET_MESSAGE_PREFIX = "No internet connection"

        fun fromError(error: UCError?, detail: String): PasskeyFailureTreatment {
            val statusCode = error?.statusCode

            return when {
                // This check comes first, so a network, server or slow-network error gets the
                // no-internet screen whatever its status code; detail is kept after a fixed
                // prefix.
                error.isNetwork() -> PasskeyFailureTreatment(
                    userShownMessageRes = R.string.fl_no_network,
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                    errorScreenType = ErrorTypeEvent.No_Internet_View,
                    trackedMessage = "$NO_INTERNET_MESSAGE_PREFIX - $detail",
                )

                // Any non-null status below 700, such as 401 or 404, is an API error. A null
                // status, or one of 700 or more, falls through to the client-derived case.
                statusCode != null && statusCode < 700 -> createFailure(
                    errorCategory = ErrorCategory.API_ERROR,
                    trackedMessage = detail,
                )

                else -> createFailure(
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    trackedMessage = detail,
                )
            }
        }

        /**
         * Declared on a nullable receiver, so a null error goes straight into the ErrorUtils
         * checks.
         */
        private fun UCError?.isNetwork(): Boolean =
            ErrorUtils.isNetworkError(this) ||
                ErrorUtils.isServerError(this) ||
                ErrorUtils.isSlowNetworkError(this)

        /**
         * Every non-network failure shares the generic retry message and the passkey-login-failed
         * screen and differs only in category and tracked text.
         */
        private fun createFailure(
            errorCategory: ErrorCategory,
            trackedMessage: String,
        ): PasskeyFailureTreatment = PasskeyFailureTreatment(
            userShownMessageRes = R.string.fl_something_went_wrong_try_again,
            errorCategory = errorCategory,
            errorScreenType = ErrorTypeEvent.PASSKEY_LOGIN_FAILED,
            trackedMessage = trackedMessage,
        )
    }
}

internal fun ErrorResponse.toUCError(): UCError = UCError().also { error ->
    error.code = code
    error.statusCode = statusCode
    error.message = message
    error.header = header
}
