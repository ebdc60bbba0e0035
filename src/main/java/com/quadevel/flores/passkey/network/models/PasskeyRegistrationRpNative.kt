package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * Relying party in the WebAuthn creation options handed to the credential manager.
 */
data class PasskeyRegistrationRpNative(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
)
