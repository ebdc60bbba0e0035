/*
 * Forwards OTP requests and verifications to an OtpAuthManager and passes every call the one
 * CancellationSignal given at construction, so a single signal covers all of them. Both methods
 * suspend and return the manager's AuthResponse unchanged.
 */
package com.quadevel.flores.validation

import androidx.core.os.CancellationSignal

import com.quadevel.flores.auth.OtpAuthManager
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.OtpInfoResponse

internal class OTPValidationHelper(
    private val otpAuthManager: OtpAuthManager,
    private val cancellationSignal: CancellationSignal,
) {
    suspend fun requestOtp(
        phoneNumber: String,
        clientId: String?,
        realCaller: String,
        forceSend: Boolean,
    ): AuthResponse<OtpInfoResponse> = if (forceSend) {
        // With forceSend set, resendOtp is called and also receives clientId. Otherwise requestOtp
        // gets only the number, the caller and the signal.
        otpAuthManager.resendOtp(
            phoneNumber,
            clientId,
            realCaller,
            cancellationSignal,
        )
    } else {
        otpAuthManager.requestOtp(
            phoneNumber,
            cancellationSignal,
            realCaller,
        )
    }

    suspend fun verifyOtp(
        mobileNumber: String,
        otp: String,
        clientId: String?,
        partnerParams: HashMap<String, String>?,
        clientSdk: String,
    ): AuthResponse<AuthTokenResponse> = otpAuthManager.validateOtp(
        mobileNumber,
        otp,
        clientId,
        partnerParams,
        cancellationSignal,
        clientSdk,
    )
}
