/*
 * Holds four nullable strings that Gson maps from snake_case keys; note that the property
 * createdAt reads the key created_time.
 */
package com.quadevel.flores.passkey.network.models

import com.google.gson.annotations.SerializedName

data class PasskeyDetailsApi(
    @SerializedName("external_id") val externalId: String? = null,
    @SerializedName("created_time") val createdAt: String? = null,
    @SerializedName("device_info") val deviceInfo: String? = null,
    @SerializedName("device_id") val deviceId: String? = null
)
