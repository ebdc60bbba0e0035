/*
 * Nested snake_case body of the completion request, holding the authenticator output strings that
 * PasskeyAuthenticationCompletionNative copies in unchanged.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyAuthenticationCompletionResponseBodyApi(
    @SerializedName("authenticator_data") val authenticatorData: String? = null,
    @SerializedName("client_data_json") val clientDataJSON: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("user_handle") val userHandle: String? = null
)
