/*
 * Maps the server's reply for starting a registration, read under snake_case JSON keys, into the
 * same fields as PasskeyRegistrationBeginNative but with non-Native nested types.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyRegistrationBeginResponseApi(
    @SerializedName("challenge")
    val challenge: String? = null,
    @SerializedName("rp")
    val rp: PasskeyRegistrationRp? = null,
    @SerializedName("user")
    val user: PasskeyRegistrationUser? = null,
    @SerializedName("pub_key_cred_params")
    val pubKeyCredParams: List<PasskeyRegistrationPubKeyCredParams>? = null,
    @SerializedName("timeout")
    val timeout: Long? = Long.MAX_VALUE,
    @SerializedName("attestation")
    val attestation: String? = null,
    @SerializedName("exclude_credentials")
    val excludeCredentials: List<PasskeyRegistrationExcludeCredentials>? = null,
    @SerializedName("authenticator_selection")
    val authenticatorSelection: PasskeyRegistrationAuthenticatorSelection? = null,
)
