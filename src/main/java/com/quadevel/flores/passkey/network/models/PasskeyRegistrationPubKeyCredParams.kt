package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * One accepted key type: type "public-key" and a COSE algorithm id (e.g. -7 for ES256).
 */
data class PasskeyRegistrationPubKeyCredParams(
    @SerializedName("type") val type: String? = null,
    @SerializedName("alg") val alg: Int? = null,
)
