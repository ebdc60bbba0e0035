/*
 * Gson model of an OTP token response: token details, the sign_up flag (false when missing) and
 * the phone number.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

data class OtpAuthTokenResponse (
    @SerializedName("token") val authTokenDetails:TokenDetails? = null,
    @SerializedName("sign_up") val isSignUp: Boolean = false,
    @SerializedName("phone_number") val phoneNumber:String? = null,
)
