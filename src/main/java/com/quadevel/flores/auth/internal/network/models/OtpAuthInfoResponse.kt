/*
 * Gson model of an OTP response carrying its otp_id and expires_in value, which is 0 when the
 * field is missing.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

data class OtpAuthInfoResponse (
    @SerializedName("otp_id") val otpId:String? = null,
    @SerializedName("expires_in") val expiresIn:Long = 0L
)
