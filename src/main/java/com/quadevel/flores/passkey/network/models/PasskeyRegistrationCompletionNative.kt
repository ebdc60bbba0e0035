/*
 * Gson model of the credential returned after passkey creation, under camelCase keys such as
 * rawId, with the authenticator response nested.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyRegistrationCompletionNative(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("rawId")
    val rawId: String? = null,
    @SerializedName("response")
    val response: PasskeyRegistrationCompletionResponseNative? = null,
)
