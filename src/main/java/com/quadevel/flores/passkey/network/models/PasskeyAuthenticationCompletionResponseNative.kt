/*
 * Holds four nullable strings that Gson maps to camelCase JSON keys of the same names.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so absent keys stay null.
 */
data class PasskeyAuthenticationCompletionResponseNative(
    @SerializedName("authenticatorData") val authenticatorData: String? = null,
    @SerializedName("clientDataJSON") val clientDataJSON: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("userHandle") val userHandle: String? = null
)
