package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * User in the WebAuthn creation options (camelCase keys).
 */
data class PasskeyRegistrationUserNative(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
)
