package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * Relying party of a passkey registration, as the server sends it.
 */
data class PasskeyRegistrationRp(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
)
