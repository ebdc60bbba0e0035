/*
 * Gson body for checking a one-time code tied to a new phone number, with a string map of utm
 * attributes.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

/**
 * phoneNumber is written under the key new_phone_number, not phone_number.
 */
data class SecondNumberOtpValidationRequest(
    @SerializedName("otp_id")
    val otpId: String? = null,
    @SerializedName("otp")
    val otp: String? = null,
    @SerializedName("new_phone_number")
    val phoneNumber: String? = null,
    @SerializedName("utm_attributes")
    val utmAttributes: Map<String, String>? = null
)
