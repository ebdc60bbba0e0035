/*
 * Runs passkey registration, passkey sign-in, passkey listing, deletion and device-detail requests
 * through PasskeyRepository, and exposes the outcomes as LiveData. Each public method starts a
 * coroutine on the IO context. It turns the repository's Either into a Result: a Left is logged
 * and becomes an error, a Right becomes a success. The Result is then posted to that operation's
 * LiveData. Completing authentication goes further: on success it writes the session into the
 * caller's AuthStore, builds an AuthTokenResponse, tracks the user and notifies
 * QuadevelAuthManager, and it posts an AuthResponse instead of a Result.
 */
package com.quadevel.flores.passkey.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.flores.Injection
import com.quadevel.flores.analytics.FloresTransporterLogger
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
import com.quadevel.flores.auth.internal.network.models.TokenDetails
import com.quadevel.flores.auth.internal.store.AuthStore
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.flores.passkey.domain.PasskeyRepository
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationCompletionRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyDeleteRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyDetailsApi
import com.quadevel.flores.passkey.network.models.PasskeyDeviceDetailApi
import com.quadevel.flores.passkey.network.models.PasskeyListRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationCompletionRequestApi
import com.quadevel.flores.utils.NiasWrapper
import kotlinx.coroutines.launch

/**
 * All three dependencies have defaults, so callers can pass their own repository or context
 * provider instead. The same contextProvider goes to BaseViewModel and supplies the ioContext that
 * every launch below uses.
 */
class PasskeyViewModel(
    private val passkeyRepository: PasskeyRepository = Injection.getPasskeyRepository(),
    private val gson: Gson = Gson(),
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : BaseViewModel(contextProvider){

    /**
     * Used as the tag for every FloresTransporterLogger error call in this class.
     */
    private val TAG = PasskeyViewModel::class.java.simpleName

    private val _passkeyRegistrationBeginData =
        MutableLiveData<Result<PasskeyRegistrationBeginResponseApi>>()

    private val _passkeyRegistrationCompletionData = MutableLiveData<Result<Void>>()

    private val _passkeyAuthenticationBeginData =
        MutableLiveData<Result<PasskeyAuthenticationBeginResponseApi>>()

    private val _authTokenResponse = MutableLiveData<AuthResponse<AuthTokenResponse>>()

    private val _passkeyListData = MutableLiveData<Result<List<PasskeyDetailsApi>>>()

    /**
     * Starts false, and the code here only ever writes false to it, from getPasskeyListData when
     * that call is flagged as the initial load.
     */
    private val _isInitialLoading = MutableLiveData(false)
    val isInitialLoading: LiveData<Boolean> = _isInitialLoading

    private val _passkeyDeleteData = MutableLiveData<Result<Void>>()

    private val _passkeyDeviceDetail = MutableLiveData<Result<PasskeyDeviceDetailApi>>()

    private val _passkeyJsonException = MutableLiveData<JsonSyntaxException>()

    val passkeyDeviceDetail : LiveData<Result<PasskeyDeviceDetailApi>>
        get() = _passkeyDeviceDetail

    /**
     * Only the exact string "202" counts as accepted: a status of "200" returns false, and a null
     * detail makes the safe call yield null, which also returns false.
     */
    fun isDeviceDetailAccepted(passkeyDeviceDetailApi: PasskeyDeviceDetailApi?): Boolean {
        return passkeyDeviceDetailApi?.status == "202"
    }

    val authTokenResponse: LiveData<AuthResponse<AuthTokenResponse>>
        get() = _authTokenResponse

    val passkeyAuthenticationBeginData: LiveData<Result<PasskeyAuthenticationBeginResponseApi>>
        get() = _passkeyAuthenticationBeginData

    /**
     * The phone number is wrapped into the request as given, null included. The result is
     * delivered later through passkeyAuthenticationBeginData, not returned.
     */
    fun fetchPasskeyAuthenticationBegin(phoneNumber: String?) {
        val passkeyAuthenticationBeginRequestApi = PasskeyAuthenticationBeginRequestApi(phoneNumber)
        viewModelScope.launch(contextProvider.ioContext) {
            val result = when (val response = passkeyRepository
                .beginPasskeyAuthentication(passkeyAuthenticationBeginRequestApi)) {
                    is Left -> {
                        FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey authentication challenge: ${response.value}")
                        Result.newError(response.value)
                    }
                    is Right -> {
                        Result.newSuccess(response.value)
                    }
                }
            // postValue is used because this runs off the main thread; if several posts happen
            // before the main thread runs, observers may see only the last one.
            _passkeyAuthenticationBeginData.postValue(result)
        }
    }

    fun completePasskeyAuthentication(
        authStore: AuthStore,
        passkeyAuthenticationCompletionRequestApi: PasskeyAuthenticationCompletionRequestApi
    ) {
        // Starts empty and is filled by exactly one helper, error or token, before being posted;
        // the Result built below is computed but only authResponse reaches observers.
        val authResponse = AuthResponse<AuthTokenResponse>()
        viewModelScope.launch(contextProvider.ioContext) {
            val result = when (val response =
                passkeyRepository.completePasskeyAuthentication(passkeyAuthenticationCompletionRequestApi)) {
                is Left -> {
                    FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey authentication completion: ${response.value}")
                    applyErrorResponse(response, authResponse)
                    Result.newError(response.value)
                }

                is Right -> {
                    // Saves the session and notifies the auth manager here, on the IO context,
                    // before anything is posted.
                    applyTokenResponse(response, authStore, authResponse)
                    Result.newSuccess(response.value)
                }
            }
            // Observers find errorResponse set on failure, and response set on success unless the
            // repository returned a null value.
            _authTokenResponse.postValue(authResponse)
        }
    }

    /**
     * The outcome is meant for observers of passkeyDeviceDetail, who can pass its data to
     * isDeviceDetailAccepted.
     */
    fun fetchPasskeyDetailsForDevice(deviceId: String) {
        viewModelScope.launch(contextProvider.ioContext) {
            val result = when (val response = passkeyRepository.getPasskeyDeviceDetail(deviceId)) {
                is Left -> {
                    FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey device detail: ${response.value}")
                    Result.newError(response.value)
                }
                is Right -> {
                    Result.newSuccess(response.value)
                }
            }
            _passkeyDeviceDetail.postValue(result)
        }
    }



    /**
     * Falls back to an empty user id when no token details exist, and always labels the event
     * "otp_validation".
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun trackOtpValidation(tokenDetail: TokenDetails?, response: OtpAuthTokenResponse) {
        NiasWrapper().apply {
            identifyUser(
                tokenDetail?.userId ?: "", response.isSignUp,
                "otp_validation"
            )
        }
    }

    /**
     * Copies code, message, statusCode and header field by field from the UCError into a new
     * ErrorResponse attached to authResponse.
     */
    private fun applyErrorResponse(
        left: Left<UCError>,
        authResponse: AuthResponse<AuthTokenResponse>
    ) {
        val errorResponse = ErrorResponse()
        errorResponse.code = left.value.code
        errorResponse.message = left.value.message
        errorResponse.statusCode = left.value.statusCode
        errorResponse.header = left.value.header
        authResponse.errorResponse = errorResponse
    }

    /**
     * Saves the session only when both token details and a phone number are present, while
     * isSignUp is written whenever the value is non-null, defaulting to false. Token fields become
     * null in the AuthTokenResponse when token details are missing.
     */
    private fun applyTokenResponse(
        right: Right<OtpAuthTokenResponse>,
        authStore: AuthStore,
        authResponse: AuthResponse<AuthTokenResponse>
    ) {
        if (right.value != null) {
            val tokenDetail = right.value?.authTokenDetails
            // Save the session
            if (tokenDetail != null && right.value?.phoneNumber != null) {
                authStore.saveSession(
                    right.value?.phoneNumber ?: "", tokenDetail
                )
            }
            // Save the signUp flag
            authStore.isSignUp = right.value?.isSignUp ?: false
            val tokenResponse = AuthTokenResponse(
                tokenDetail?.accessToken,
                tokenDetail?.refreshToken,
                tokenDetail?.tokenType,
                right.value?.isSignUp ?: false,
                tokenDetail?.userId,
                right.value?.phoneNumber
            )
            authResponse.response = tokenResponse
            trackOtpValidation(
                tokenDetail, right.value!!
            )
        }
        // Sits outside the null check, so it runs for every successful response, even one whose
        // value is null.
        QuadevelAuthManager.getAuthManager().onLoginSuccess()
    }

    /**
     * The outcome goes to _passkeyDeleteData as a Result<Void>; the log text says "revoke" for
     * this deletion call.
     */
    fun getPasskeyDeleteDetails(passkeyDeleteRequestApi: PasskeyDeleteRequestApi) {
        viewModelScope.launch(contextProvider.ioContext) {
            val result =
                when (val response = passkeyRepository.deletePasskey(passkeyDeleteRequestApi)) {
                    is Left -> {
                        FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey revoke: ${response.value}")
                        Result.newError(response.value)
                    }
                    is Right -> {
                        Result.newSuccess(response.value)
                    }
                }
            _passkeyDeleteData.postValue(result)
        }
    }

    /**
     * isInitialLoading only decides whether the loading flag is cleared when the request ends; it
     * is not sent to the repository.
     */
    fun getPasskeyListData(
        passkeyListRequestApi: PasskeyListRequestApi,
        isInitialLoading : Boolean
    ) {
        viewModelScope.launch(contextProvider.ioContext) {
            val result =
                when (val response = passkeyRepository.listPasskeys(passkeyListRequestApi)) {
                    is Left -> {
                        FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey list: ${response.value}")
                        Result.newError(response.value)
                    }
                    is Right -> {
                        Result.newSuccess(response.value)
                    }
                }
            // Cleared before the list is posted, on success and on failure alike, so the loading
            // state ends even when the request fails.
            if(isInitialLoading) {
                _isInitialLoading.postValue(false)
            }
            _passkeyListData.postValue(result)
        }
    }

    /**
     * First step of registration; the response is posted to _passkeyRegistrationBeginData.
     */
    fun getPasskeyRegistrationBeginData(passkeyRegistrationBeginRequestApi: PasskeyRegistrationBeginRequestApi) {
        viewModelScope.launch(contextProvider.ioContext) {
            val result =
                when (val response = passkeyRepository.beginPasskeyRegistration(passkeyRegistrationBeginRequestApi)) {
                    is Left -> {
                        FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey registration challenge: ${response.value}")
                        Result.newError(response.value)
                    }
                    is Right -> {
                        Result.newSuccess(response.value)
                    }
                }
            _passkeyRegistrationBeginData.postValue(result)
        }
    }

    /**
     * Final registration step; success carries no payload, so observers can only tell success from
     * error.
     */
    fun getPasskeyRegistrationCompletionData(passkeyRegistrationCompletionRequestApi: PasskeyRegistrationCompletionRequestApi) {
        viewModelScope.launch(contextProvider.ioContext) {
            val result =
                when (val response = passkeyRepository.completePasskeyRegistration(passkeyRegistrationCompletionRequestApi)) {
                    is Left -> {
                        FloresTransporterLogger.logPasskeyError(TAG, "Error getting passkey registration completion data: ${response.value}")
                        Result.newError(response.value)
                    }
                    is Right -> {
                        Result.newSuccess(response.value)
                    }
                }
            _passkeyRegistrationCompletionData.postValue(result)
        }
    }
}
