/*
 * Models a backend error that Gson reads from the JSON keys code, status_code, header, message and
 * params. The companion object lists known code values, such as OTP, access-token and passkey
 * failures, for comparison with code.
 */
package com.quadevel.flores.auth.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @Expose
    @SerializedName("code")
    var code: String? = null,
    @Expose
    @SerializedName("status_code")
    var statusCode: Int = 0,
    @Expose
    @SerializedName("header")
    var header: String? = null,
    @Expose
    @SerializedName("message")
    var message: String? = null,
    @Expose
    @SerializedName("params")
    val params: ErrorParams? = null,
) {
    /**
     * Joins all five fields into one line for logging; any null field prints as the text null.
     */
    override fun toString(): String {
        return "code=" + code + " Status code=" + statusCode + " header=" + header + " message=" + message + " params=" + params
    }

    companion object {
        /**
         * These values are Strings because code is a String, so compare them with code rather than
         * statusCode.
         */
        const val PASSKEY_FOUND_CODE = "202"
        const val ERROR_INVALID_OTP_CODE = "1001"
        const val ERROR_MAX_VALIDATE_ATTEMPT = "1002"
        const val ERROR_MAX_RESEND_ATTEMPT = "1003"
        const val ERROR_EXPIRED_OTP_CODE = "1004"
        const val ERROR_INVALID_OTP_ID = "1005"
        const val ERROR_CONNECT_TO_SERVER = "1006"
        const val ERROR_MAX_REQUEST_LIMIT = "1007"
        const val ERROR_REVOKED_ACCESS_TOKEN = "1008"
        const val ERROR_EXPIRED_ACCESS_TOKEN = "1009"
        const val ERROR_EMPTY_ACCESS_TOKEN = "1010"
        const val ERROR_INVALID_COUNTRY_CODE = "1011"
        const val ERROR_FRAUD_USER = "1012"
        const val ERROR_INVALID_PHONE_NUMBER = "1014"
        const val ERROR_OTP_REQUEST_WITHIN_30_SEC = "1015"
        const val ERROR_INVALID_PHONE_NUMBER_FROM_USER_SERVICE = "5002"
        const val ERROR_PASSKEY_REVOKED = "5050"
        /**
         * Unlike the other constants this one is an Int, the same type as statusCode, so it cannot
         * equal the String code.
         */
        const val ERROR_FORBIDDEN = 403
        const val ERROR_FORCE_UPDATE = "1102"
    }
}
