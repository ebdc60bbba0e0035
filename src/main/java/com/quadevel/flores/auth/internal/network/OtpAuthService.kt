/*
 * Declares the Retrofit calls for OTP sign-in, validating a second number, deleting a user, and
 * refreshing or revoking a token. Each method returns a Call that the caller must execute or
 * enqueue itself. Most calls come in a v1 and a v2 pair that share the same body and result types.
 * The second-number validation and user deletion calls have only a v1 path. Calls typed Call<Void>
 * produce no body to read; only the HTTP status tells success from failure.
 */
package com.quadevel.flores.auth.internal.network

import com.quadevel.flores.auth.internal.network.models.AuthTokenRefreshRequest
import com.quadevel.flores.auth.internal.network.models.OtpAuthInfoResponseNew
import com.quadevel.flores.auth.internal.network.models.OtpAuthTokenResponse
import com.quadevel.flores.auth.internal.network.models.OtpRequest
import com.quadevel.flores.auth.internal.network.models.OtpValidationRequest
import com.quadevel.flores.auth.internal.network.models.SecondNumberOtpValidationRequest
import com.quadevel.flores.auth.internal.network.models.TokenDetails
import com.quadevel.flores.auth.internal.network.models.UserDeletionRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Sign-in endpoints, relative to AuthConfig.endpointUrl. The *Internal variants are the v2 API,
 * used when Config.useV2Api is set.
 */
interface OtpAuthService {

    /**
     * Asks for an OTP. The returned OtpAuthInfoResponseNew is the same type that the send calls
     * return.
     */
    @POST("v1/otp/request")
    fun requestOtp(@Body request: OtpRequest): Call<OtpAuthInfoResponseNew>

    /**
     * The v2 version of requestOtp, with the same body and result.
     */
    @POST("v2/otp/request")
    fun requestOtpInternal(@Body request: OtpRequest): Call<OtpAuthInfoResponseNew>

    /**
     * Sends the OTP again for an otp_id (force_send).
     */
    @POST("v1/otp/send")
    fun sendOtpInfo(@Body request: OtpRequest): Call<OtpAuthInfoResponseNew>

    /**
     * The v2 version of sendOtpInfo.
     */
    @POST("v2/otp/send")
    fun sendOtpInfoInternal(@Body request: OtpRequest): Call<OtpAuthInfoResponseNew>

    /**
     * Checks the code the user typed. On success the server answers with an OtpAuthTokenResponse.
     */
    @POST("v1/otp/validate")
    fun validateOtp(@Body request: OtpValidationRequest): Call<OtpAuthTokenResponse>

    /**
     * The v2 version of validateOtp.
     */
    @POST("v2/otp/validate")
    fun validateOtpInternal(@Body request: OtpValidationRequest): Call<OtpAuthTokenResponse>

    /**
     * Has only a v1 path and returns no body, so a 2xx status is the only sign of success.
     */
    @POST("v1/otp/validate/new-number")
    fun validateSecondNumberOtp(@Body request: SecondNumberOtpValidationRequest): Call<Void>

    /**
     * Has only a v1 path and returns no body.
     */
    @POST("v1/users/delete")
    fun deleteUser(@Body request: UserDeletionRequest): Call<Void>

    /**
     * Exchanges a refresh token for a new TokenDetails.
     */
    @POST("v1/token/refresh")
    fun refreshToken(@Body request: AuthTokenRefreshRequest): Call<TokenDetails>

    /**
     * The v2 version of refreshToken.
     */
    @POST("v2/token/refresh")
    fun refreshTokenInternal(@Body request: AuthTokenRefreshRequest): Call<TokenDetails>

    /**
     * [authorization] is "<token type> <access token>" of the token to revoke.
     */
    @POST("v1/token/revoke")
    fun revokeToken(@Header("Authorization") authorization: String): Call<Void>

    /**
     * The token to revoke travels in the header, not the body. If AuthAutoTokenRefreshInterceptor
     * is installed on the client, it keeps this header as given instead of replacing it.
     */
    @POST("v2/token/revoke")
    fun revokeTokenInternal(@Header("Authorization") authorization: String): Call<Void>
}
