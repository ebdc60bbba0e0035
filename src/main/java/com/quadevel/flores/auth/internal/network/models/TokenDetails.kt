package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

/**
 * Token set issued by the sign-in server; also stored, as JSON, by the auth store.
 */
data class TokenDetails(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    @SerializedName("user_id") val userId: String? = null,
)
