package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * A credential the user already holds, which the new passkey must not duplicate.
 */
data class PasskeyRegistrationExcludeCredentials(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
)
