package com.quadevel.microplatform.runtime.bridge

import com.google.gson.annotations.SerializedName

/**
 * A structured error returned to the JS caller inside a [BridgeResponse] failure
 * envelope.
 */
data class BridgeError(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
)
