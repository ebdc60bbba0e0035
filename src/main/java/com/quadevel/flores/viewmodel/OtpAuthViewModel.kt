/*
 * Runs OTP sign-in calls on the repository: requesting, resending and validating codes, validating
 * a second number and deleting a user. Each public method starts its own coroutine in
 * viewModelScope on the provider's IO context and posts the result to one of four LiveData streams
 * that the UI observes. sendOtp and resendOtp share the OTP-state stream, so an observer can tell
 * their results apart only by the order they arrive in. For the three OTP calls, an IOException is
 * turned into an error response, so observers still get a value; the last two methods post
 * whatever the repository returns.
 */
package com.quadevel.flores.viewmodel

import androidx.core.os.CancellationSignal
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.flores.auth.OtpAuthManager
import com.quadevel.flores.auth.internal.network.models.SecondNumberOtpValidationRequest
import com.quadevel.flores.auth.internal.network.models.UserDeletionRequest
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.flores.auth.models.OtpInfoResponse
import java.io.IOException
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * The default repository is a cast, so construction throws ClassCastException if
 * QuadevelAuthManager.authManager is not an OtpAuthManager.
 */
class OtpAuthViewModel(
    private val otpAuthRepository: OtpAuthManager = QuadevelAuthManager.getAuthManager() as OtpAuthManager,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) :
    ViewModel() {
    /**
     * Mutable backing fields stay private; observers get the read-only views declared below, so
     * only this class can publish results.
     */
    private val _otpStateResponse = MutableLiveData<AuthResponse<OtpInfoResponse>>()
    private val _authTokenResponse = MutableLiveData<AuthResponse<AuthTokenResponse>>()
    private val _newNumberValidateResponse = MutableLiveData<AuthResponse<Response<Void>>>()
    private val _userDeletionResponse = MutableLiveData<AuthResponse<Response<Void>>>()

    val authTokenLiveData: LiveData<AuthResponse<AuthTokenResponse>> = _authTokenResponse
    val newNumberValidateLiveData: LiveData<AuthResponse<Response<Void>>> = _newNumberValidateResponse
    val otpStateLiveData: LiveData<AuthResponse<OtpInfoResponse>> = _otpStateResponse
    val userDeletionLiveData: LiveData<AuthResponse<Response<Void>>> = _userDeletionResponse

    fun resendOtp(
        mobileNumber: String,
        otpId: String,
        channel: String,
        cancellationSignal: CancellationSignal
    ) {
        viewModelScope.launch(contextProvider.ioContext) {
            // Starts as an empty response. If resendOtp throws, the assignment never runs, and the
            // error is attached to this empty instance instead.
            var authState = AuthResponse<OtpInfoResponse>()
            try {
                authState = otpAuthRepository.resendOtp(
                    mobileNumber,
                    otpId,
                    channel,
                    cancellationSignal
                )
            } catch (e: IOException) {
                // Network failures are reported with error code "-2"
                val errorResponse = ErrorResponse()
                errorResponse.code = "-2"
                authState.errorResponse = errorResponse
            }

            // postValue is used because this coroutine runs on the IO context, not the main
            // thread. If several values are posted before the main thread runs, observers see only
            // the latest.
            _otpStateResponse.postValue(authState)
        }
    }

    /**
     * The cancellation signal and channel may be null and are passed to requestOtp unchanged.
     */
    fun sendOtp(mobileNumber: String, cancellationSignal: CancellationSignal?, channel: String?) {
        viewModelScope.launch(contextProvider.ioContext) {
            var authState = AuthResponse<OtpInfoResponse>()
            try {
                authState = otpAuthRepository.requestOtp(
                    mobileNumber,
                    cancellationSignal,
                    channel
                )
            } catch (e: IOException) {
                // Network failures are reported with error code "-2"
                val errorResponse = ErrorResponse()
                errorResponse.code = "-2"
                authState.errorResponse = errorResponse
            }
            _otpStateResponse.postValue(authState)
        }
    }

    /**
     * otpId, utmAttributes and cancellationSignal may be null and are forwarded as given. The
     * result goes to authTokenLiveData, not to the OTP-state stream.
     */
    fun validateOtp(
        mobileNumber: String,
        otp: String,
        otpId: String?,
        utmAttributes: Map<String, String>?,
        cancellationSignal: CancellationSignal?,
        deviceId: String,
    ) {
        viewModelScope.launch(contextProvider.ioContext) {
            var authState = AuthResponse<AuthTokenResponse>()
            try {
                authState = otpAuthRepository.validateOtp(
                    mobileNumber,
                    otp,
                    otpId,
                    utmAttributes,
                    cancellationSignal,
                    deviceId
                )
            } catch (e: IOException) {
                // Network failures are reported with error code "-2"
                val errorResponse = ErrorResponse()
                errorResponse.code = "-2"
                authState.errorResponse = errorResponse
            }
            // The posted value is either the repository's token response or an empty response
            // carrying only the "-2" error.
            _authTokenResponse.postValue(authState)
        }
    }

    /**
     * No IOException handling here; the repository's response is posted as it is.
     */
    fun validateOtpNewNumber(requestBody: SecondNumberOtpValidationRequest) {
        viewModelScope.launch(contextProvider.ioContext) {
            val validateDeletionState = otpAuthRepository.validateSecondNumberOtp(requestBody)
            _newNumberValidateResponse.postValue(validateDeletionState)
        }
    }

    /**
     * Despite the name, this calls deleteUser, and its result goes to userDeletionLiveData.
     */
    fun validateUserDeletion(requestBody: UserDeletionRequest) {
        viewModelScope.launch(contextProvider.ioContext) {
            val validateDeletionState = otpAuthRepository.deleteUser(requestBody)
            _userDeletionResponse.postValue(validateDeletionState)
        }
    }
}
