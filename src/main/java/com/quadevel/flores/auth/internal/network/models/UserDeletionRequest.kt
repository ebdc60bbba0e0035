/*
 * Gson body for a user deletion request, carrying an OTP id and code, a phone number and a reason.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

/**
 * reasonValue is sent under the key reason. Null fields are left out unless the Gson instance
 * serializes nulls.
 */
data class UserDeletionRequest(
    @SerializedName("otp_id")
    var otpId: String? = null,
    @SerializedName("otp")
    var otp: String? = null,
    @SerializedName("phone_number")
    var phoneNumber: String? = null,
    @SerializedName("reason")
    var reasonValue: String? = null
)
