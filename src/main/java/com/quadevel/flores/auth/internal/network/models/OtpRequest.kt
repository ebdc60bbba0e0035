/*
 * Gson body for requesting an OTP: phone number, force_send flag, otp_id and channel, where
 * channel is a plain String that nothing here checks.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

data class OtpRequest (
    @SerializedName("phone_number") val phoneNumber:String? = null,
    @SerializedName("force_send") val forceSend:Boolean = false,
    @SerializedName("otp_id") val otpId:String? = null,
    @SerializedName("channel") val channel:String? = null
)
