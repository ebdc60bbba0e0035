package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * The attestation part of a created passkey, with WebAuthn's camelCase keys.
 */
data class PasskeyRegistrationCompletionResponseNative(
    @SerializedName("clientDataJSON") val clientDataJSON: String? = null,
    @SerializedName("attestationObject") val attestationObject: String? = null,
)
