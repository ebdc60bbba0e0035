/*
 * Holds authenticator selection options under snake_case JSON keys; each field is nullable and
 * defaults to null.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

/**
 * Has the same fields and types as the Native variant, which differs only in its camelCase keys.
 */
data class PasskeyRegistrationAuthenticatorSelection(
    @SerializedName("authenticator_attachment") val authenticatorAttachment: String? = null,
    @SerializedName("require_resident_key") val requireResidentKey: Boolean? = null,
    @SerializedName("user_verification") val userVerification: String? = null,
    @SerializedName("resident_key") val residentKey: String? = null,
)
