/*
 * Mirrors PasskeyRegistrationAuthenticatorSelection field for field, but maps camelCase JSON keys
 * instead of snake_case ones.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * requireResidentKey is a nullable Boolean and the other three fields are strings; all default to
 * null.
 */
data class PasskeyRegistrationAuthenticatorSelectionNative(
    @SerializedName("authenticatorAttachment") val authenticatorAttachment: String? = null,
    @SerializedName("requireResidentKey") val requireResidentKey: Boolean? = null,
    @SerializedName("userVerification") val userVerification: String? = null,
    @SerializedName("residentKey") val residentKey: String? = null,
)
