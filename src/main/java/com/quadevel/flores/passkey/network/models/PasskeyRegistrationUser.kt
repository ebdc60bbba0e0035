package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * User a passkey is registered for, as the server sends it.
 */
data class PasskeyRegistrationUser(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
)
