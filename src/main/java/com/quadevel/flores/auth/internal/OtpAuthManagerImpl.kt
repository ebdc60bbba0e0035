/*
 * Runs phone-number OTP login against a remote service: requesting and resending codes, validating
 * them, refreshing and revoking tokens, deleting a user and confirming a second number. Most
 * network methods first check connectivity and, when offline, return an AuthResponse whose
 * ErrorResponse has code "-1". Otherwise they take the lazily created OtpAuthService, choose the
 * internal or public endpoint from floresInternalWrapper.isInternal, run the call synchronously
 * and fill either response or errorResponse. Failed calls parse the error body as JSON into
 * ErrorResponse and fall back to a code chosen from the HTTP status. Session data lives in a
 * SharedPrefsAuthStore shared with LoginStateLiveData, which is refreshed after validation, logout
 * and login success so observers see the stored state.
 */
package com.quadevel.flores.auth.internal

import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.core.os.CancellationSignal
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.flores.activity.FloresOtpLoginActivity
import com.quadevel.flores.analytics.FloresTransporterLogger
import com.quadevel.flores.auth.AuthManager
import com.quadevel.flores.auth.OtpAuthManager
import com.quadevel.flores.auth.internal.network.OtpAuthService
import com.quadevel.flores.auth.internal.network.models.AuthTokenRefreshRequest
import com.quadevel.flores.auth.internal.network.models.OtpAuthInfoResponseNew
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
import com.quadevel.flores.auth.internal.network.models.OtpRequest
import com.quadevel.flores.auth.internal.network.models.OtpValidationRequest
import com.quadevel.flores.auth.internal.network.models.SecondNumberOtpValidationRequest
import com.quadevel.flores.auth.internal.network.models.TokenDetails
import com.quadevel.flores.auth.internal.network.models.UserDeletionRequest
import com.quadevel.flores.auth.internal.store.AuthStore
import com.quadevel.flores.auth.internal.store.SharedPrefsAuthStore
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenDetails
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.flores.auth.models.LoginState
import com.quadevel.flores.auth.models.OtpInfoResponse
import com.quadevel.flores.auth.utils.TokenManager
import com.quadevel.flores.events.AuthTokenRefreshed
import com.quadevel.flores.events.AuthTokenRevoked
import com.quadevel.flores.utils.FloresInternalWrapper
import com.quadevel.flores.utils.QuadeVelNetworkTransactionWrapper
import com.quadevel.flores.utils.QuadevelAuthManagerWrapper
import com.quadevel.flores.utils.NetworkUtilsWrapper
import com.quadevel.flores.utils.NiasWrapper
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection

internal class OtpAuthManagerImpl constructor(
    private val context: Context,
    private val networkUtilsWrapper: NetworkUtilsWrapper,
    private val quadeVelNetworkTransactionWrapper: QuadeVelNetworkTransactionWrapper,
    private val floresInternalWrapper: FloresInternalWrapper,
    private val hdAuthManager: QuadevelAuthManagerWrapper,
    private val niasWrapper: NiasWrapper
) : OtpAuthManager {
    /**
     * Cached service, created on the first getOtpAuthService call and reused after that.
     */
    private var otpAuthService: OtpAuthService? = null
    private var authStore: AuthStore
    private val internalServerError = "Internal server error"
    private val networkConnectionError = "No network connection"
    /**
     * Passed as the tag when a non-empty OTP error body is logged in parseErrorBody.
     */
    private val logTag = this.javaClass.simpleName
    private var loginStateLiveData: LoginStateLiveData

    companion object {
        private val TAG = OtpAuthManagerImpl::class.java.simpleName
    }

    /**
     * The store must exist before the LiveData is built, because LoginStateLiveData reads its
     * state from that same store.
     */
    init {
        authStore = SharedPrefsAuthStore(context)
        loginStateLiveData = LoginStateLiveData(authStore)
    }

    /**
     * Requests an OTP for the given phone number
     * @param phoneNumbers: string containing phone number to log in to
     * @param phoneNumberPrefix: prefix of the phone number
     */
    override suspend fun requestOtp(
        phoneNumbers: String,
        cancellationSignal: CancellationSignal?,
        phoneNumberPrefix: String?
    ): AuthResponse<OtpInfoResponse> {
        // Starts with both response and errorResponse unset; it stays that way if the call is
        // cancelled.
        val authApiResponse = AuthResponse<OtpInfoResponse>()
        // Offline requests return here with code "-1" and make no network call.
        if (!networkUtilsWrapper.isNetworkAvailable(context)) {
            val errorResponse = ErrorResponse()
            errorResponse.code = "-1"
            errorResponse.message = networkConnectionError
            authApiResponse.errorResponse = errorResponse
            return authApiResponse
        }
        val service = getOtpAuthService()
        // The second OtpRequest argument is false here and true in resendOtp, the only difference
        // in the request besides the otpCause.
        val call: Call<OtpAuthInfoResponseNew> = if (floresInternalWrapper.isInternal) {
            service!!.requestOtpInternal(OtpRequest(phoneNumbers, false, null, phoneNumberPrefix))
        } else {
            service!!.requestOtp(OtpRequest(phoneNumbers, false, null, phoneNumberPrefix))
        }
        // execute() is blocking Retrofit I/O on whatever thread the coroutine runs on; an
        // IOException from it propagates to the caller.
        val response: Response<OtpAuthInfoResponseNew> = call.execute()
        applyOtpInfoRetry(response, call, authApiResponse)
        return authApiResponse
    }

    /**
     * Builds the revoke-token call for the given "type token" string, choosing the internal or
     * public endpoint; revokeRemoteToken is its only caller.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun selectOtpCall(
        service: OtpAuthService,
        token: String
    ): Call<Void> {
        return if (floresInternalWrapper.isInternal) service.revokeTokenInternal(token) else service.revokeToken(token)
    }

    /**
     * Any failure while reading or parsing the error body is logged and leaves errorResponse null,
     * so withDefaultInfoError always supplies a value.
     */
    private fun handleOtpInfoError(
        authApiResponse: AuthResponse<OtpInfoResponse>,
        response: Response<OtpAuthInfoResponseNew>
    ): Unit {
        var errorResponse: ErrorResponse? = null
        try {
            errorResponse = parseErrorBody(response.errorBody())
        } catch (e: IOException) {
            Timber.d(e)
        } catch (e: Exception) {
            Timber.d(e)
        }
        errorResponse = withDefaultInfoError(errorResponse, response)
        authApiResponse.errorResponse = errorResponse
    }

    @VisibleForTesting
    private fun withDefaultInfoError(
        errorResponse: ErrorResponse?,
        response: Response<OtpAuthInfoResponseNew>
    ): ErrorResponse {

        var error = errorResponse
        if (error == null) {
            // With no parsable body, status 400 becomes "-3" "Invalid phone number" and any other
            // status, e.g. 500, becomes "-5" with the internal server error message.
            when (response.code()) {
                400 -> error = ErrorResponse("-3", message = "Invalid phone number")
                else -> error = ErrorResponse("-5", message = internalServerError)
            }
        }
        return error
    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun isResponseValid(
        response: Response<OtpAuthInfoResponseNew>?,
        oClRequestOtp: Call<OtpAuthInfoResponseNew>
    ): Boolean {
        // A cancelled call is treated as having no result, so the caller's AuthResponse is left
        // empty.
        return response != null && !oClRequestOtp.isCanceled
    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun applyOtpInfo(
        response: Response<OtpAuthInfoResponseNew>,
        call: Call<OtpAuthInfoResponseNew>,
        authApiResponse: AuthResponse<OtpInfoResponse>
    ) {
        if (isResponseValid(response, call)) {
            if (response.isSuccessful) {
                // A successful response is expected to carry a body; a null body makes !! throw
                // NullPointerException.
                val body: OtpAuthInfoResponseNew = response.body()!!
                authApiResponse.response = OtpInfoResponse(
                    body.otpId,
                    body.expiresIn,
                    body.otpWaitTime,
                    body.otpIncorrectAttempts,
                    body.otpResendAttempts
                )
            } else {
                handleOtpInfoError(authApiResponse, response)
            }
        }
    }

    /**
     * Maps a requestOtp result into authApiResponse the same way applyOtpInfo does for resendOtp:
     * success copies the OTP fields, failure goes through handleOtpInfoError, cancellation leaves
     * it empty.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun applyOtpInfoRetry(
        response: Response<OtpAuthInfoResponseNew>,
        call: Call<OtpAuthInfoResponseNew>,
        authApiResponse: AuthResponse<OtpInfoResponse>
    ) {
        if (isResponseValid(response, call)) {
            if (response.isSuccessful) {
                val body: OtpAuthInfoResponseNew = response.body()!!
                authApiResponse.response = OtpInfoResponse(
                    body.otpId,
                    body.expiresIn,
                    body.otpWaitTime,
                    body.otpIncorrectAttempts,
                    body.otpResendAttempts
                )
            } else {
                handleOtpInfoError(authApiResponse, response)
            }
        }
    }

    /**
     * Same flow as requestOtp, but the request is flagged as a resend, carries otpCause and goes
     * to the sendOtpInfo endpoints.
     */
    override suspend fun resendOtp(
        phoneNumbers: String,
        otpCause: String?,
        phoneNumberPrefix: String?,
        cancellationSignal: CancellationSignal?
    ): AuthResponse<OtpInfoResponse> {
        val authApiResponse = AuthResponse<OtpInfoResponse>()
        if (!networkUtilsWrapper.isNetworkAvailable(context)) {
            val errorResponse = ErrorResponse()
            errorResponse.code = "-1"
            errorResponse.message = networkConnectionError
            authApiResponse.errorResponse = errorResponse
            return authApiResponse
        }
        val service = getOtpAuthService()
        val call: Call<OtpAuthInfoResponseNew> = if (floresInternalWrapper.isInternal) {
            service!!.sendOtpInfoInternal(OtpRequest(phoneNumbers, true, otpCause, phoneNumberPrefix))
        } else {
            service!!.sendOtpInfo(OtpRequest(phoneNumbers, true, otpCause, phoneNumberPrefix))
        }
        val response: Response<OtpAuthInfoResponseNew> = call.execute()
        applyOtpInfo(response, call, authApiResponse)
        return authApiResponse
    }

    /**
     * Synchronized so concurrent callers do not each create a service; callers apply !! to the
     * result, so a null from the wrapper throws there.
     */
    @Synchronized
    private fun getOtpAuthService(): OtpAuthService? {
        if (otpAuthService == null) {
            otpAuthService = quadeVelNetworkTransactionWrapper.getOtpAuthService()
        }
        return otpAuthService
    }

    /**
     * Validates the otp the user entered and stores the returned session on success
     * @param phoneNumber: string containing phone number to log in to
     * @param countries: extra attributes sent with the request, entries without a value are dropped
     * @return : AuthApiResponse containing the auth response for further analysis
     */
    override suspend fun validateOtp(
        phoneNumber: String,
        token: String,
        fcmToken: String?,
        countries: Map<String, String>?,
        cancellationSignal: CancellationSignal?,
        phoneNumberPrefix: String,
    ): AuthResponse<AuthTokenResponse> {
        val authApiResponse = AuthResponse<AuthTokenResponse>()
        if (!networkUtilsWrapper.isNetworkAvailable(context)) {
            val errorResponse = ErrorResponse()
            errorResponse.code = "-1"
            errorResponse.message = networkConnectionError
            authApiResponse.errorResponse = errorResponse
            return authApiResponse
        }
        val service = getOtpAuthService()
        // Stays null when countries is null; otherwise only entries with a non-null value are
        // kept, e.g. {"a" to "x", "b" to null} becomes {"a" to "x"}.
        var countryInfo: Map<String, String>? = null
        countries?.let {
            val filteredMap = ArrayList<Pair<String, String>>()
            it.forEach { (key, value) ->
                if (value != null) {
                    filteredMap.add(key to value)
                }
            }
            countryInfo = filteredMap.toMap()
        }
        val otpValidationRequest =
            OtpValidationRequest(fcmToken, token, phoneNumber, countryInfo, phoneNumberPrefix)
        val call: Call<OtpAuthTokenResponse> = if (floresInternalWrapper.isInternal) {
            service!!.validateOtpInternal(otpValidationRequest)
        } else {
            service!!.validateOtp(otpValidationRequest)
        }
        val response: Response<OtpAuthTokenResponse>? = call.execute()
        if (response != null && !call.isCanceled) {
            if (response.isSuccessful) {
                val body: OtpAuthTokenResponse? = response.body()
                // A successful validation must include a body; when it has no token details the
                // session is not saved, but isSignUp is still stored and the response carries null
                // tokens.
                val tokenDetails: TokenDetails? = body!!.authTokenDetails
                tokenDetails?.let {
                    authStore.saveSession(phoneNumber, it)
                }
                authStore.isSignUp = body.isSignUp
                authApiResponse.response = AuthTokenResponse(
                    tokenDetails?.refreshToken,
                    tokenDetails?.accessToken,
                    tokenDetails?.tokenType,
                    body.isSignUp,
                    tokenDetails?.phoneNumber
                )
                // The in-memory token and the login state are updated only after saveSession, so
                // both read the newly stored session.
                TokenManager.updateAccessToken(tokenDetails?.accessToken)
                loginStateLiveData.refreshLoginState()
                // An empty string is passed as the user id when the token details carry no phone
                // number.
                niasWrapper.identifyUser(tokenDetails?.phoneNumber ?: "", body.isSignUp, "otp_validation")
                // Logs the caller's countries map as given, not the filtered countryInfo.
                logOtpValidation(countries, body)
            } else {
                // The login state is re-read on failure too, so observers reflect whatever the
                // store now holds.
                loginStateLiveData.refreshLoginState()
                handleOtpValidationError(authApiResponse, response)
            }
        }
        return authApiResponse
    }

    /**
     * The service is fetched before the connectivity check; on success the raw Retrofit Response
     * is returned to the caller, and a cancelled call leaves both fields unset.
     */
    override suspend fun validateSecondNumberOtp(otpValidationRequest: SecondNumberOtpValidationRequest): AuthResponse<Response<Void>> {
        val service = getOtpAuthService()
        val authApiResponse = AuthResponse<Response<Void>>()
        if (!networkUtilsWrapper.isNetworkAvailable(context)) {
            val errorResponse = ErrorResponse()
            errorResponse.code = "-1"
            errorResponse.message = networkConnectionError
            authApiResponse.errorResponse = errorResponse
            return authApiResponse
        }
        val call = service!!.validateSecondNumberOtp(otpValidationRequest)
        val response = call.execute()
        if (!call.isCanceled) {
            if (response.isSuccessful) {
                authApiResponse.response = response
            } else {
                handleVoidError(authApiResponse, response)
            }
        }
        return authApiResponse
    }

    /**
     * Only the remote deletion is requested; the local session in authStore is not cleared here.
     */
    override suspend fun deleteUser(userDeletionRequest: UserDeletionRequest): AuthResponse<Response<Void>> {
        val service = getOtpAuthService()
        val authApiResponse = AuthResponse<Response<Void>>()
        if (!networkUtilsWrapper.isNetworkAvailable(context)) {
            val errorResponse = ErrorResponse()
            errorResponse.code = "-1"
            errorResponse.message = networkConnectionError
            authApiResponse.errorResponse = errorResponse
            return authApiResponse
        }

        val call = service!!.deleteUser(userDeletionRequest)
        val response = call.execute()
        if (!call.isCanceled) {
            if (response.isSuccessful) {
                authApiResponse.response = response
            } else {
                handleVoidError(authApiResponse, response)
            }
        }
        return authApiResponse
    }

    /**
     * Parse failures inside runCatching become null, so withDefaultVoidError decides the error
     * from the status code.
     */
    private fun handleVoidError(
        authApiResponse: AuthResponse<Response<Void>>,
        response: Response<Void>
    ) {
        var errorResponse: ErrorResponse? = null
        if (response.errorBody() != null) {
            val gson = Gson()
            errorResponse = runCatching {
                gson.fromJson(
                    InputStreamReader(response.errorBody()!!.byteStream()),
                    ErrorResponse::class.java
                )
            }.getOrNull()
        }
        errorResponse = withDefaultVoidError(errorResponse, response)
        authApiResponse.errorResponse = errorResponse
    }

    private fun withDefaultVoidError(
        errorResponse: ErrorResponse?,
        response: Response<Void>
    ): ErrorResponse {

        var error = errorResponse
        if (error == null) {
            when (response.code()) {
                400 -> error = ErrorResponse("-3", message = "Invalid phone number")
                else -> error = ErrorResponse("-5", message = internalServerError)
            }
        }
        return error
    }

    /**
     * With no parsable body, 401 and 404 both map to code "-4" with different messages, 429 maps
     * to "-7", and every other status to "-5".
     */
    private fun handleOtpValidationError(
        authApiResponse: AuthResponse<AuthTokenResponse>,
        response: Response<OtpAuthTokenResponse>
    ) {
        var errorResponse: ErrorResponse? = null
        if (response.errorBody() != null) {
            val gson = Gson()
            errorResponse = runCatching {
                gson.fromJson(
                    InputStreamReader(response.errorBody()!!.byteStream()),
                    ErrorResponse::class.java
                )
            }.getOrNull()
        }
        if (errorResponse == null) {
            when (response.code()) {
                401 -> errorResponse = ErrorResponse("-4", message = "Invalid Otp")

                404 -> errorResponse = ErrorResponse("-4", message = "Otp not found")

                429 -> errorResponse = ErrorResponse("-7", message = "Exceeded rate limit")

                else -> errorResponse = ErrorResponse("-5", message = internalServerError)
            }
        }
        authApiResponse.errorResponse = errorResponse
    }

    /**
     * Synchronous method for fetching a new token using the refresh token
     */
    @Throws(IOException::class)
    override fun fetchToken(cancellationSignal: CancellationSignal?): AuthResponse<AuthTokenResponse> {
        val authApiResponse = AuthResponse<AuthTokenResponse>()
        if (!networkUtilsWrapper.isNetworkAvailable(context)) {
            throw IOException("No network")
        }
        var isFailure = false
        // refreshToken returns true only when there is no stored account or refresh token; then a
        // fresh empty AuthResponse is returned.
        if (refreshToken(authApiResponse)) {
            isFailure = true
        }
        if (isFailure) {
            return AuthResponse()
        }
        // May hold new tokens, an error, or neither when the call was cancelled or the successful
        // body was null.
        return authApiResponse
    }

    /**
     * Returns true only when the refresh preconditions are missing; every path that reaches the
     * network returns false, and the outcome is written into authApiResponse.
     */
    private fun refreshToken(
        authApiResponse: AuthResponse<AuthTokenResponse>
    ): Boolean {
        val oAuthService = getOtpAuthService()
        val login = authStore.account
        val tokenDetails = authStore.tokenDetails
        if (!TextUtils.isEmpty(login) && tokenDetails != null
            && !TextUtils.isEmpty(tokenDetails.refreshToken)) {
            val refreshTokenProperties = AuthTokenRefreshRequest(tokenDetails.refreshToken)
            val call: Call<TokenDetails> = if (floresInternalWrapper.isInternal) {
                oAuthService!!.refreshTokenInternal(refreshTokenProperties)
            } else {
                oAuthService!!.refreshToken(refreshTokenProperties)
            }
            // Logged before execute, so an attempt is recorded even if the call then throws.
            FloresTransporterLogger.logRefreshApiInvoked()
            val response = call.execute()
            if (response != null && !call.isCanceled) {
                if (response.isSuccessful) {
                    // A successful refresh with no body leaves authApiResponse empty.
                    val details: TokenDetails = response.body() ?: return false
                    if (login == null) {
                        return false
                    }
                    // Replaces the stored tokens under the same account before announcing the
                    // refresh.
                    authStore.saveSession(login, details)
                    authApiResponse.response = AuthTokenResponse(
                        details.refreshToken,
                        details.accessToken,
                        details.tokenType
                    )
                    FloresTransporterLogger.logRefreshTokenSuccess(details)
                    // Posted after the store is updated, so subscribers that read the store see
                    // the new tokens.
                    EventBus.getDefault().post(AuthTokenRefreshed())
                } else {
                    handleRefreshError(authApiResponse, response)
                }
            }
            return false
        } else {
            return true
        }
    }

    private fun handleRefreshError(
        authApiResponse: AuthResponse<AuthTokenResponse>,
        response: Response<TokenDetails>
    ) {
        var errorResponse: ErrorResponse? = null
        if (response.errorBody() != null) {
            val gson = Gson()
            errorResponse = runCatching {
                gson.fromJson(
                    InputStreamReader(response.errorBody()!!.byteStream()),
                    ErrorResponse::class.java
                )
            }.getOrNull()
        }
        if (errorResponse == null) {
            when (response.code()) {
                401 -> errorResponse = ErrorResponse("-4", message = "Invalid Otp")
                404 -> errorResponse = ErrorResponse("-4", message = "Otp not found")
                429 -> errorResponse = ErrorResponse("-7", message = "Exceeded rate limit")
                else -> errorResponse = ErrorResponse("-5", message = internalServerError)
            }
        }
        // AuthTokenRevoked is posted only when the code matches ERROR_REVOKED_ACCESS_TOKEN
        // case-insensitively and the statusCode is 401.
        if (ErrorResponse.ERROR_REVOKED_ACCESS_TOKEN.equals(errorResponse!!.code, ignoreCase = true)
            && errorResponse!!.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
        ) {
            EventBus.getDefault().post(AuthTokenRevoked())
        }
        authApiResponse.errorResponse = errorResponse
        // The error is logged together with the raw response after being stored on
        // authApiResponse.
        FloresTransporterLogger.logRefreshError(errorResponse, response)
    }

    /**
     * Token details come from the auth manager returned by hdAuthManager, not from authStore; when
     * there are none, nothing is revoked, cleared or refreshed.
     */
    override fun logout() {
        val authManager = hdAuthManager.getAuthManager()
        val tokenDetails = authManager?.tokenDetails
        if (tokenDetails != null) {
            // Revocation runs before authStore.clear() and blocks the caller until the call
            // completes or fails.
            revokeRemoteToken(authManager, tokenDetails, tokenDetails)
            authStore.clear()
            loginStateLiveData.refreshLoginState()
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun revokeRemoteToken(
        authManager: AuthManager?,
        oldDetails: AuthTokenDetails,
        newDetails: AuthTokenDetails
    ) {
        // The !! cannot throw when called from logout, since logout reaches here only when
        // authManager returned token details.
        if (null == authManager!!.tokenDetails || newDetails.accessToken.isNullOrEmpty()) {
            return
        }
        // For example, tokenType "Bearer" and accessToken "abc" give "Bearer abc".
        val currentAuthToken =
            java.lang.String.format("%s %s", newDetails.tokenType, newDetails.accessToken)
        val service = getOtpAuthService()
        val call = selectOtpCall(service!!, currentAuthToken)
        try {
            // The response is not inspected, and an IOException is ignored so logout still clears
            // the store; other exceptions propagate.
            call.execute()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Builds a new AuthTokenDetails on every read; all three fields stay at their defaults unless
     * the stored access token is non-empty.
     */
    override val tokenDetails: AuthTokenDetails
        get() {
            val details =
                authStore.tokenDetails
            val atd = AuthTokenDetails()
            if (details != null && !TextUtils.isEmpty(details.accessToken)) {
                atd.accessToken = (details.accessToken)
                atd.tokenType = (details.tokenType)
                atd.refreshToken = (details.refreshToken)
            }
            return atd
        }

    override val accessToken: String
        get() {
            // Returns the stored access token. Returns an empty string when there is none.
            return authStore.tokenDetails?.accessToken ?: ""
        }

    /**
     * Always returns the single LiveData instance created in init.
     */
    override val loginState: LiveData<LoginState>
        get() {
            return loginStateLiveData
        }

    override fun onLoginSuccess() {
        // A passkey login stores the session itself; the token and login state follow it here.
        TokenManager.updateAccessToken(authStore.tokenDetails?.accessToken)
        loginStateLiveData.refreshLoginState()
    }

    /**
     * Leaves authStore untouched; it only makes the LiveData re-read the store.
     */
    override fun clearSession() {
        loginStateLiveData.refreshLoginState()
    }


    /**
     * string() consumes the body, so it can be read only once; Gson returns null for a null or
     * empty body, and malformed JSON throws, which handleOtpInfoError catches.
     */
    @GeneratedAliasExcludeFromTestCoverage
    @Throws(IOException::class)
    private fun parseErrorBody(responseBody: ResponseBody?): ErrorResponse? {
        val rawErrorResponseBody = responseBody?.string()
        val gson = Gson()
        // The HTML-encoded copy is used only for logging, while the raw text is what Gson parses.
        val htmlErrorResponseBody: String? = rawErrorResponseBody?.let { TextUtils.htmlEncode(it) }
        Timber.d("Otp html error $htmlErrorResponseBody")
        // Any non-empty OTP error body is reported through logOtpIpBlocked, whatever its content.
        if (htmlErrorResponseBody != null && htmlErrorResponseBody.isNotEmpty()) {
            FloresTransporterLogger.logOtpIpBlocked(htmlErrorResponseBody, logTag)
        }
        return gson.fromJson(rawErrorResponseBody, ErrorResponse::class.java)
    }


    private fun logOtpValidation(
        countries: Map<String, String>?,
        body: OtpAuthTokenResponse
    ) {
        // Starts from the countries entries and adds "is_new"; a countries entry with that key is
        // overwritten.
        val otpValidationAttrs =
            java.util.HashMap<String, Any>()
        countries?.let { otpValidationAttrs.putAll(countries) }
        otpValidationAttrs["is_new"] = body.isSignUp
        sendOtpSuccessEvent(otpValidationAttrs)
    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun sendOtpSuccessEvent(otpValidationAttrs: java.util.HashMap<String, Any>) {
        // Nothing is sent while FloresOtpLoginActivity.isManualVerification is true; otherwise the
        // event goes to the AppsFlyer and Firebase plugins only.
        if (!FloresOtpLoginActivity.isManualVerification)
            niasWrapper.trackEvent(
                "otp_success",
                otpValidationAttrs,
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
    }
}
