/*
 * Holds the options for starting a passkey sign-in under camelCase JSON keys;
 * PasskeyAuthenticationBeginResponseApi.toNative builds it field by field from the snake_case
 * server reply.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyAuthenticationBeginNative(
    @SerializedName("challenge") val challenge: String? = null,
    @SerializedName("rpId") var rpId: String? = "",
    @SerializedName("userVerification") val userVerification: String? = "",
    @SerializedName("allowCredentials") val allowCredentials: List<String>? = emptyList(),
    @SerializedName("timeout") val timeout: Long? = Long.MAX_VALUE
)
