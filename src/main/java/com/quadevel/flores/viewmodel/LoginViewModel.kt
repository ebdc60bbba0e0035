/*
 * Runs OTP requests and OTP verification through Flores on the I/O context supplied by a
 * CoroutineContextProvider, and publishes each result to LiveData for the UI to observe. Each call
 * launches in viewModelScope, so its work is cancelled when the ViewModel is cleared. Results are
 * delivered with postValue because the coroutine runs off the main thread, and only read-only
 * LiveData is exposed.
 */
package com.quadevel.flores.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.flores.Flores
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.OtpInfoResponse

import kotlinx.coroutines.launch

/**
 * The provider defaults to AppCoroutineContextProvider and can be replaced to supply a different
 * ioContext.
 */
internal class LoginViewModel(
    private val dispatchersProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : ViewModel() {

    private val _otpInfoResponse: MutableLiveData<AuthResponse<OtpInfoResponse>> = MutableLiveData()

    private val _authTokenResponse: MutableLiveData<AuthResponse<AuthTokenResponse>> =
        MutableLiveData()

    val otpInfoResponse: LiveData<AuthResponse<OtpInfoResponse>>
        get() = _otpInfoResponse

    val authTokenResponse: LiveData<AuthResponse<AuthTokenResponse>>
        get() = _authTokenResponse

    fun requestOtpForNumber(
        mobileNumber: String,
        otpId: String?,
        channel: String,
        forceSend: Boolean
    ) {
        viewModelScope.launch(dispatchersProvider.ioContext) {
            // If several values are posted before the main thread dispatches, postValue keeps only
            // the latest one. Observers may therefore miss intermediate responses when calls are
            // repeated quickly.
            _otpInfoResponse.postValue(
                Flores.fetchOtpInfo(
                    mobileNumber,
                    otpId,
                    channel,
                    forceSend
                )
            )
        }
    }

    fun submitOTPForNumber(
        mobileNumber: String,
        otp: String,
        otpId: String,
        utmAttributes: HashMap<String, String>,
        deviceId: String
    ) {
        viewModelScope.launch(dispatchersProvider.ioContext) {
            _authTokenResponse.postValue(
                Flores.validateOtp(
                    mobileNumber,
                    otp,
                    otpId,
                    utmAttributes,
                    deviceId
                )
            )
        }
    }
}
