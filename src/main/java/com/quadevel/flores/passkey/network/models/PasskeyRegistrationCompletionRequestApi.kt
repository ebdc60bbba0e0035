/*
 * Request body that sends a created passkey credential under snake_case keys, adding device_id,
 * device_model and user_handle to the id, type, raw_id and response of
 * PasskeyRegistrationCompletionNative.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyRegistrationCompletionRequestApi(
  @SerializedName("id")
    val id: String? = null,
  @SerializedName("type")
    val type: String? = null,
  @SerializedName("raw_id")
    val rawId: String? = null,
  @SerializedName("response")
    val response: PasskeyRegistrationCompletionResponseBodyApi? = null,
  @SerializedName("device_id")
    val deviceId: String? = null,
  @SerializedName("device_model")
    val deviceModel: String? = null,
  @SerializedName("user_handle")
    val userHandle: String? = null,
)
