/*
 * Gson model of a bridge request: a request_code string plus a JSON object payload.
 */
package com.quadevel.microplatform.runtime.bridge

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class RequestBody(
    @SerializedName("request_code") val requestCode: String,
    @SerializedName("data") val data: JsonObject
)
