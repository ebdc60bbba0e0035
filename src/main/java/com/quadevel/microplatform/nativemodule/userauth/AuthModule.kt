/*
 * Serves bridge requests for the user_auth module: returning the current token, refreshing it,
 * starting a login and reporting login state. handleRequest routes on the request code to one
 * handler per code. Each handler returns a Pair whose Boolean tells success and whose
 * BridgeResponse carries either a SUCCESS body or a failure response. Token answers are built by
 * serializing AuthContainer to JSON and reparsing it with jsonParser into the response body. Login
 * and login-state handlers suspend the caller on a cancellable continuation until a callback
 * resumes it, and the refresh counter sits in the companion, so all instances share it.
 */
package com.quadevel.microplatform.nativemodule.userauth

import com.google.gson.Gson
import com.quadevel.flores.FloresModule
import com.quadevel.flores.analytics.FloresTransporterLogger
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.utils.runWhenLoggedIn
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.LoginResultCallback
import com.quadevel.microplatform.runtime.NativeModuleUiDelegate
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes
import com.quadevel.microplatform.utils.FloresWrapper
import com.quadevel.microplatform.utils.GsonWrapper
import com.quadevel.microplatform.utils.JsonParserWrapper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class AuthModule(
    private val jsonParser: JsonParserWrapper = JsonParserWrapper(),
    private val floresWrapper: FloresWrapper = FloresWrapper(),
    private val gsonWrapper: GsonWrapper = GsonWrapper(),
    val floresModule: FloresModule = FloresModule(),
    val nativeModuleUiDelegate: NativeModuleUiDelegate
) : NativeModule {

    companion object {
        const val GET_ACCESS_TOKEN = "user_auth.get_access_token"
        const val REFRESH_TOKEN = "user_auth.refresh_access_token"
        const val INITIATE_LOGIN = "user_auth.initiate_login"
        const val IS_USER_LOGGED_IN = "user_auth.is_user_logged_in"
        const val PERMISSION_IDENTIFIER = "user_auth"
        private val supportedCodes = arrayListOf(
            GET_ACCESS_TOKEN, REFRESH_TOKEN, INITIATE_LOGIN, IS_USER_LOGGED_IN
        )
        // Caps token refreshes at 3; reset whenever a module is created.
        private var refreshTokenCount = 0
    }

    /**
     * Because the counter is shared, creating any instance also resets it for instances that
     * already exist.
     */
    init {
        refreshTokenCount = 0
    }

    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse> {
        // A null request, a null body or an unknown code all fall to the else branch and get
        // ILLEGAL_REQUEST.
        return when (request?.requestBody?.requestCode) {
            GET_ACCESS_TOKEN -> handleGetAccessToken(request)
            REFRESH_TOKEN -> handleRefreshAccessToken(request)
            INITIATE_LOGIN -> handleInitiateLogin(request)
            IS_USER_LOGGED_IN -> handleIsUserLoggedIn(request)
            else -> Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null))
        }
    }

    /**
     * A user who is not logged in gets USER_NOT_LOGGED_IN, and the token source is never read.
     */
    private fun handleGetAccessToken(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return if (floresWrapper.isLoggedIn())
            buildAccessTokenResponse(request)
        else
            Pair(
                false,
                failureResponse(request, ErrorCodes.USER_NOT_LOGGED_IN, null)
            )
    }


    /**
     * The login check comes first, so a logged-out request never uses up one of the refresh
     * attempts.
     */
    private fun handleRefreshAccessToken(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return if (floresWrapper.isLoggedIn())
            buildRefreshTokenResponse(request)
        else
            Pair(
                false,
                failureResponse(request, ErrorCodes.USER_NOT_LOGGED_IN, null)
            )
    }

    /**
     * Suspends until the UI delegate reports the login outcome: success answers with status true,
     * and failure answers with USER_NOT_LOGGED_IN.
     */
    private suspend fun handleInitiateLogin(bridgeRequest: BridgeRequest) =
        suspendCancellableCoroutine<Pair<Boolean, BridgeResponse>> { cont ->
            nativeModuleUiDelegate.showLogin(object : LoginResultCallback {
                override fun onSuccess() {
                    resumeWithLoginSuccess(cont, bridgeRequest)
                }

                override fun onFailure() {
                    resumeWithLoginFailure(cont, bridgeRequest)
                }
            })
        }

    /**
     * runWhenLoggedIn picks one of the two actions, and both resume with a successful response
     * that differs only in the status value.
     */
    private suspend fun handleIsUserLoggedIn(bridgeRequest: BridgeRequest) =
        suspendCancellableCoroutine<Pair<Boolean, BridgeResponse>> { cont ->
            runWhenLoggedIn(floresModule,
                actionWhenLoggedIn = {
                    resumeWithLoginStatus(cont, bridgeRequest, true)
                },
                actionWhenLoggedOut = {
                    resumeWithLoginStatus(cont, bridgeRequest, false)
                }
            )
        }

    fun resumeWithLoginSuccess(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse>>,
        bridgeRequest: BridgeRequest
    ) {
        // isActive guards against resuming a continuation that was cancelled or already resumed by
        // an earlier callback.
        if (cont.isActive) {
            cont.resume(buildLoginStatusResponse(bridgeRequest, true))
        }
    }

    fun resumeWithLoginFailure(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse>>,
        request: BridgeRequest?
    ) {
        if (cont.isActive) {
            cont.resume(
                Pair(
                    false,
                    failureResponse(request, ErrorCodes.USER_NOT_LOGGED_IN, null)
                )
            )
        }
    }

    fun resumeWithLoginStatus(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse>>,
        bridgeRequest: BridgeRequest,
        flag: Boolean
    ) {
        if (cont.isActive) {
            cont.resume(buildLoginStatusResponse(bridgeRequest, flag))
        }
    }


    private fun buildAccessTokenResponse(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        // The Flores ID from the wrapper is what goes out as access_token, and a null or empty ID
        // yields INTERNAL_ERROR.
        val floresId = floresWrapper.getFloresId()
        if (!floresId.isNullOrEmpty()) {
            val authInfo = AuthInfo(floresId)
            val authContainer = AuthContainer(authInfo)
            // Gson applies the SerializedName keys, giving {"user_auth":{"access_token":"<id>"}},
            // which jsonParser turns back into a tree for the body.
            val jsonResponse = Gson().toJson(authContainer, AuthContainer::class.java)
            // requestBody is non-null here because handleRequest reached this path by matching its
            // request code.
            val response = BridgeResponse(
                request.id, "SUCCESS",
                BridgeResponseBody(
                    request.requestBody!!.requestCode,
                    jsonParser.parseJson(jsonResponse!!)
                )
            )
            return Pair(true, response)
        }
        return Pair(
            false,
            failureResponse(request, ErrorCodes.INTERNAL_ERROR, "Unable to fetch auth token")
        )
    }

    private fun buildRefreshTokenResponse(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        var authTokenResponse: AuthTokenResponse? = null
        // The counter rises before the fetch, so successful refreshes also use up attempts. For
        // example, with a count of 2 this call makes it 3, and every later request skips the fetch
        // and gets null.
        val authResponse: AuthResponse<AuthTokenResponse>? = if (refreshTokenCount < 3) {
            refreshTokenCount++
            floresWrapper.getAuthResponse()
                .also { FloresTransporterLogger.logRefreshSource("MicroPlatform Module : getRefreshTokenResponse") }
        } else {
            null
        }
        // A null response, or one whose isSuccess is false, leaves authTokenResponse null and
        // leads to a failure.
        if (authResponse != null && authResponse.isSuccess) {
            authTokenResponse = authResponse.response
        }
        if (authTokenResponse != null) {
            // A missing authToken still counts as success and sends an empty access_token.
            val authInfo = AuthInfo(authTokenResponse.authToken ?: "")
            val authContainer = AuthContainer(authInfo)
            val jsonResponse = gsonWrapper.toJson(authContainer, AuthContainer::class.java)
            val response = BridgeResponse(
                request.id, "SUCCESS",
                BridgeResponseBody(
                    request.requestBody!!.requestCode,
                    jsonParser.parseJson(jsonResponse!!)
                )
            )
            return Pair(true, response)
        } else {
            // This check runs after the attempt, so a failing third attempt already sees a count
            // of 3 and reports MAXIMUM_RETRIES_REACHED instead of INTERNAL_ERROR.
            if (refreshTokenCount >= 3) {
                return Pair(
                    false, failureResponse(
                        request,
                        ErrorCodes.MAXIMUM_RETRIES_REACHED,
                        "Maximum retries reached"
                    )
                )
            }
            return Pair(
                false,
                failureResponse(request, ErrorCodes.INTERNAL_ERROR, "Unable to refresh token")
            )
        }
    }


    private fun buildLoginStatusResponse(
        request: BridgeRequest,
        status: Boolean
    ): Pair<Boolean, BridgeResponse> {
        // Login-status answers are always successful Pairs, and the logged-in state is carried
        // only in the status field of the body.
        val loginStatus = LoginStatus(status)
        val jsonResponse = gsonWrapper.toJson(loginStatus, LoginStatus::class.java)
        val response = BridgeResponse(
            request.id, "SUCCESS",
            BridgeResponseBody(
                request.requestBody!!.requestCode,
                jsonParser.parseJson(jsonResponse!!)
            )
        )
        return Pair(true, response)
    }
}
