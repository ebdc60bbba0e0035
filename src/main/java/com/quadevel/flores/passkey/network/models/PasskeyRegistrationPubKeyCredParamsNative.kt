package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * One accepted key type in the WebAuthn creation options.
 */
data class PasskeyRegistrationPubKeyCredParamsNative(
    @SerializedName("type") val type: String? = null,
    @SerializedName("alg") val alg: Int? = null,
)
