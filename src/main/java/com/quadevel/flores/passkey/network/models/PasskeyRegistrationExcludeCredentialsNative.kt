package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * An excluded credential in the WebAuthn creation options.
 */
data class PasskeyRegistrationExcludeCredentialsNative(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
)
