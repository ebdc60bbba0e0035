/*
 * Holds the options for starting a passkey registration under camelCase JSON keys that follow the
 * WebAuthn creation-options names, as a Gson-mapped data class with only optional fields.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyRegistrationBeginNative(
    @SerializedName("challenge")
    val challenge: String? = null,
    @SerializedName("rp")
    val rp: PasskeyRegistrationRpNative? = null,
    @SerializedName("user")
    val user: PasskeyRegistrationUserNative? = null,
    @SerializedName("pubKeyCredParams")
    val pubKeyCredParams: List<PasskeyRegistrationPubKeyCredParamsNative>? = null,
    @SerializedName("timeout")
    val timeout: Long? = Long.MAX_VALUE,
    @SerializedName("attestation")
    val attestation: String? = null,
    @SerializedName("excludeCredentials")
    val excludeCredentials: List<PasskeyRegistrationExcludeCredentialsNative>? = null,
    @SerializedName("authenticatorSelection")
    val authenticatorSelection: PasskeyRegistrationAuthenticatorSelectionNative? = null,
)
