/*
 * Request body that completes a passkey sign-in: the credential fields in snake_case plus the
 * device and user ids, every field nullable.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyAuthenticationCompletionRequestApi(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("raw_id") val rawId: String? = null,
    @SerializedName("response") val response: PasskeyAuthenticationCompletionResponseBodyApi? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("user_id") val userId: String? = null
)
