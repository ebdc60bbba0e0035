/*
 * Gson body for validating an OTP: it pairs otp_id with the entered code and phone number, and
 * adds UTM attributes and a device id. Under Gson's default settings, null fields are left out of
 * the JSON.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

data class OtpValidationRequest (
    @SerializedName("otp_id") val otpId:String? = null,
    @SerializedName("otp") val otp:String? = null,
    @SerializedName("phone_number") val phoneNumber:String? = null,
    @SerializedName("utm_attributes") val utmAttributes:Map<String, String>? = null,
    @SerializedName("device_id") val deviceID:String? = null,
)
