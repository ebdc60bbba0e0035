/*
 * Gson model of OTP send state: wait time, incorrect and resend attempt counts, expiry and otp_id.
 * Each field carries @Expose, so it still maps under a Gson that excludes fields without that
 * annotation; missing numbers read as 0.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OtpAuthInfoResponseNew(
    @Expose @SerializedName("otp_wait_time") val otpWaitTime:Long = 0,
    @Expose @SerializedName("otp_incorrect_attempts") val otpIncorrectAttempts:Int = 0,
    @Expose @SerializedName("expires_in") val expiresIn:Long = 0,
    @Expose @SerializedName("otp_id") val otpId:String? = null,
    @Expose @SerializedName("otp_resend_attempts") val otpResendAttempts:Int = 0,
)
