package com.quadevel.flores.utils

import com.quadevel.flores.auth.models.ErrorResponse
import kotlin.collections.firstOrNull

/**
 * The class consists of the OTP error UI mapper
 */
object OtpErrorMapper {
    /**
     * The check is inclusive: a length of 7 is valid and 6 is not.
     */
    const val MIN_PHONE_NUMBER_LENGTH = 7

    // --- Functions ---
    // Maps API error codes to the corresponding UI-UX types
    fun mapErrorToUi(
        errorCode: String?,
        channel: String?    // Optional channel like "SMS" or "WhatsApp"
    ): OtpErrorUi = when (errorCode) {
        ErrorResponse.ERROR_EXPIRED_OTP_CODE -> OtpErrorUi.EXPIRED_CODE

        ErrorResponse.ERROR_MAX_RESEND_ATTEMPT,
        ErrorResponse.ERROR_MAX_VALIDATE_ATTEMPT -> {
            // If channel is provided for code 1003 → show channel-specific message
            if (channel != null && errorCode == ErrorResponse.ERROR_MAX_RESEND_ATTEMPT) OtpErrorUi.NUMBER_BLOCKED_WITH_CHANNEL
            // Otherwise → show generic "number blocked" error
            else OtpErrorUi.NUMBER_BLOCKED
        }

        ErrorResponse.ERROR_FORCE_UPDATE -> OtpErrorUi.FORCE_UPDATE

        ErrorResponse.ERROR_OTP_REQUEST_WITHIN_30_SEC -> {
            // If channel is provided → show channel-specific rate-limit message
            if (channel != null) OtpErrorUi.TOO_SOON_WITH_CHANNEL
            // Otherwise → show generic too-soon error
            else OtpErrorUi.TOO_SOON
        }

        // Unknown or unsupported error → fallback to no UI
        else -> OtpErrorUi.NONE
    }

    /**
     * Checks if a phone number is valid based on minimum length.
     */
    fun isValidPhoneLength(length: Int): Boolean = length >= MIN_PHONE_NUMBER_LENGTH

/**
 * Maps the preferable OTP channel to the corresponding label
 */
    fun mapChannelToLabel(channels: List<String?>?): String? = when (channels?.firstOrNull()) {
        "sms" -> "SMS"
        "whatsapp" -> "WhatsApp"
        else -> null
    }

    /**
     * Checks if the response is an HTTP 403 with error code 1012.
     */
    fun isBlockedResponse(httpType: Int?, errorCode: String?): Boolean {
        // Both conditions are required. A null or non-403 status returns false even when the code
        // is 1012.
        return (
            httpType == ErrorResponse.ERROR_FORBIDDEN &&
                ErrorResponse.ERROR_FRAUD_USER.equals(errorCode, ignoreCase = true)
            )
    }

    /**
     * Checks if the error code is 1007
     */
    fun isErrorCode1007(errorCode: String?): Boolean =
        (ErrorResponse.ERROR_MAX_REQUEST_LIMIT == errorCode)


    /**
     * mapErrorToUi returns NONE for a null or unlisted code. Code 1002 always maps to
     * NUMBER_BLOCKED, even when a channel is given. mapChannelToLabel reads only the first
     * channel, and only the lowercase "sms" and "whatsapp" produce a label.
     */
    enum class OtpErrorUi { // List of OTP error UI
        EXPIRED_CODE,
        NUMBER_BLOCKED_WITH_CHANNEL,
        NUMBER_BLOCKED,
        FORCE_UPDATE,
        TOO_SOON_WITH_CHANNEL,
        TOO_SOON,
        NONE
    }

}
