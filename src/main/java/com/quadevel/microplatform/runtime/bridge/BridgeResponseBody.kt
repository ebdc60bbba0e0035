/*
 * Response body pairing the request_code with optional JSON data, which is debug-logged only when
 * present.
 */
package com.quadevel.microplatform.runtime.bridge

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class BridgeResponseBody(
    @SerializedName("request_code") val requestCode: String,
    @SerializedName("data") val data: JsonElement? = null,
)
