/*
 * Reply envelope, echoing the request's id, that BridgeInternal serializes with Gson and passes to
 * the JS callback.
 */
package com.quadevel.microplatform.runtime.bridge

import com.google.gson.annotations.SerializedName

data class BridgeResponse(
    @SerializedName("request_id") val id: String?,
    @SerializedName("status") val status: String,
    @SerializedName("response_body") val body: BridgeResponseBody?,
    @SerializedName("error") val error: BridgeError? = null,
)
