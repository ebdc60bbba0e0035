/*
 * Builds one-line log messages for auth events and hands each one to TransporterInstance with a
 * tag constant. The covered events are token expiry and refresh, OTP errors, passkey errors and
 * login. Methods taking a screen name mostly log under ACCESS_TOKEN_EXPIRY_TAG, while refresh-API
 * methods with fixed source strings log under REFRESH_API_TAG. Tokens go through maskToken before
 * entering a message. The object keeps no state, so calls may come in any order.
 */
package com.quadevel.flores.analytics

import com.quadevel.flores.auth.internal.network.models.TokenDetails
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import retrofit2.Response
import timber.log.Timber
import java.io.IOException

object FloresTransporterLogger {

    /**
     * Passed only to logFeatureEvent in logLoginCheck, where it is the second argument rather than
     * a generic-event tag.
     */
    private const val FLORES = "flores"
    private const val NEW_USER_LOGIN_TAG = "new_user_login_tag"

    private const val FIREBASE_CRASH_ANALYTICS_TAG = "firebase_crash_analytics_tag"
    private const val REFRESH_API_TAG = "refresh_api_tag"
    /**
     * Shared by the expiry, comparison, refresh-called, refresh-success, retry and revoke logs, so
     * these group under one tag whatever the screen.
     */
    private const val ACCESS_TOKEN_EXPIRY_TAG = "access_token_expiry_tag"
    private const val OTP_ERROR_TAG = "OTP_ERROR_TAG_ANDROID"
    private const val OTP_IP_BLOCK_ERROR_TAG = "OTP_IP_BLOCK_ERROR_TAG_ANDROID"
    private const val PASSKEY_FEATURE_TAG = "passkey feature tag"

    /** Keeps only the last characters of a token so it is never written to the logs in full. */
    private fun maskToken(token: String?): String? = token?.let { "****" + it.takeLast(4) }

    @JvmStatic
    fun logRefreshSource(sourceName: String) {
        TransporterInstance.logGenericEvent(
            sourceName,
            REFRESH_API_TAG,
            "Source of Refresh API",
            LogLevel.INFO
        )
    }

    fun logTokenExpired(screenName: String, url: String) =
        TransporterInstance.logGenericEvent(
            screenName,
            ACCESS_TOKEN_EXPIRY_TAG,
            "Token Expired : Api Url : $url", LogLevel.INFO
        )

    /**
     * Both tokens are masked, e.g. "abcdef123456" becomes "****3456". A null token yields null,
     * which the template prints as "null".
     */
    fun logTokenComparison(
        screenName: String,
        apiToken: String?,
        currentToken: String?,
        isSameToken: Boolean
    ) = TransporterInstance.logGenericEvent(
        screenName,
        ACCESS_TOKEN_EXPIRY_TAG,
        "Token Expired : is currentToken same as apiToken " +
                "$isSameToken, current token: ${maskToken(currentToken)} and api token: ${maskToken(apiToken)}",
        LogLevel.INFO
    )

    fun logLoginCheck(isLoggedIn: Boolean) = TransporterInstance.logFeatureEvent(
        "loginCheckedCallWithFallbackAction",
        FLORES,
        "Is logged in: $isLoggedIn"
    )

    /**
     * Logs only when isSignup is exactly true, so a null response or a false or null flag logs
     * nothing. TAG fills the source field.
     */
    fun logNewUserLogin(response: AuthTokenResponse?, TAG: String) {
        if (response?.isSignup == true) {
            TransporterInstance.logGenericEvent(
                TAG,
                NEW_USER_LOGIN_TAG,
                "New User Login, gpId: ${response.gpid} phone: ${response.phoneNumber}"
            )
        }
    }

    /**
     * The response may be null, in which case each of its fields renders as "null" in the message.
     */
    fun logOtpError(response: ErrorResponse?, screenName: String) =
        TransporterInstance.logGenericEvent(
            screenName,
            OTP_ERROR_TAG,
            "Error in Request OTP API, error message : ${response?.message}, " +
                    "error code : ${response?.code}, " +
                    "error status code : ${response?.statusCode}",
            LogLevel.ERROR
        )

    fun logOtpIpBlocked(error: String, screenName: String) = TransporterInstance.logGenericEvent(
        screenName,
        OTP_IP_BLOCK_ERROR_TAG,
        "Error in Request OTP API For IP Blocked, error message : $error",

        LogLevel.ERROR
    )

    /**
     * The same message goes unchanged to Timber at error level and then to the transporter.
     */
    fun logPasskeyError(screenName: String, errorMsg: String) {
        Timber.e(errorMsg)
        TransporterInstance.logGenericEvent(
            screenName,
            PASSKEY_FEATURE_TAG,
            errorMsg,
            LogLevel.ERROR
        )
    }

    /**
     * Same text as logRefreshApiCalled, but logged under REFRESH_API_TAG with a fixed source
     * instead of the expiry tag and a screen name.
     */
    fun logRefreshApiInvoked() = TransporterInstance.logGenericEvent(
        "refreshApiInvokeTransporterLogs",
        REFRESH_API_TAG,
        "Refresh API is called", LogLevel.INFO
    )

    fun logRefreshApiCalled(screenName: String) = TransporterInstance.logGenericEvent(
        screenName,
        ACCESS_TOKEN_EXPIRY_TAG,
        "Refresh API is called", LogLevel.INFO
    )

    fun logRefreshSuccess(screenName: String, newToken: String?) =
        TransporterInstance.logGenericEvent(
            screenName,
            ACCESS_TOKEN_EXPIRY_TAG,
            "refresh API is successful and new token is ${maskToken(newToken)}", LogLevel.INFO
        )

    /**
     * The IOException can come from errorBody()?.string(), which reads and consumes the OkHttp
     * error body, so the body cannot be read again afterwards. A missing body prints "null".
     */
    @Throws(IOException::class)
    fun logRefreshError(response: ErrorResponse?, resp: Response<TokenDetails>) =
        TransporterInstance.logGenericEvent(
            "refreshApiTransporterErrorLogs",
            REFRESH_API_TAG,
            "Error in Refresh API, error message : ${response?.message}, " +
                    "error code : ${response?.code}, " +
                    "response error body : ${resp.errorBody()?.string()}, " +
                    "response code : ${resp.code()}, " +
                    "response message : ${resp.message()}",
            LogLevel.ERROR
        )

    fun logRefreshTokenSuccess(tokenDetails: TokenDetails) = TransporterInstance.logGenericEvent(
        "refreshApiTransporterSuccessLogs",
        REFRESH_API_TAG,
        "Success in Refresh API, " +
                "access token : ${maskToken(tokenDetails.accessToken)}, " +
                "refresh token : ${maskToken(tokenDetails.refreshToken)}",
        LogLevel.INFO
    )

    fun logRetryCountExceeded(screenName: String, retryCount: Int, url: String) =
        TransporterInstance.logGenericEvent(
            screenName, ACCESS_TOKEN_EXPIRY_TAG,
            "retry count exceeded for $url API and retry count : $retryCount",
            LogLevel.INFO
        )

    fun logRevokedToken(screenName: String, code: String?) = TransporterInstance.logGenericEvent(
        screenName,
        ACCESS_TOKEN_EXPIRY_TAG,
        "Revoked Access Token Code : $code, force logout process starts"
        , LogLevel.INFO
    )
}
