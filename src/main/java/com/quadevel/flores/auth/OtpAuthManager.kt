package com.quadevel.flores.auth

import androidx.core.os.CancellationSignal
import com.quadevel.flores.auth.internal.network.models.SecondNumberOtpValidationRequest
import com.quadevel.flores.auth.internal.network.models.UserDeletionRequest
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.OtpInfoResponse
import retrofit2.Response

/**
 * Phone number formats differ between calls: requestOtp and validateOtp take the country prefix,
 * while resendOtp takes the number without it. Every method suspends, so callers must handle an
 * error response as well as a result. requestOtp's channel defaults to null, but validateOtp
 * requires a channel.
 */
interface OtpAuthManager : AuthManager {

    /**
     * Request for otpId.
     *
     * @param phoneNumber with country prefix.
     * @param cancellationSignal pass the cancellation signal.
     */
    suspend fun requestOtp(phoneNumber: String, cancellationSignal: CancellationSignal?, channel: String? = null): AuthResponse<OtpInfoResponse>

    /**
     * Request for otpId.
     *
     * @param phoneNumber phone number without country prefix
     * @param otpId generated during the OTP request.
     * @param channel voice/sms
     * @param cancellationSignal pass the cancellation signal.
     */
    suspend fun resendOtp(phoneNumber: String, otpId: String?, channel: String?, cancellationSignal: CancellationSignal?): AuthResponse<OtpInfoResponse>

    /**
     * Validate the phone number with the OTP.
     *
     * @param phoneNumber phone number with country prefix
     * @param otp         user entered OTP
     * @param uid         generated in the previous request.
     * @param cancellationSignal pass the cancellation signal.
     * @return auth token,
     */
    suspend fun validateOtp(phoneNumber: String, otp: String, uid: String?, tokenRequestMap: Map<String, String>?, cancellationSignal: CancellationSignal?, channel: String): AuthResponse<AuthTokenResponse>



    /**
     * Validate the second phone number with the OTP.
     *
     * @param request containing secondPhoneNumber, secondOtpId, secondOtp and phoneNumber
     */
    suspend fun validateSecondNumberOtp(request: SecondNumberOtpValidationRequest): AuthResponse<Response<Void>>


    /**
     * Calls the delete api for account deletion.
     *
     * @param request containing deleteAccount, otp and ttToken
     */
    suspend fun deleteUser(request: UserDeletionRequest): AuthResponse<Response<Void>>
}
