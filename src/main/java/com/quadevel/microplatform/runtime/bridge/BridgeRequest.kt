package com.quadevel.microplatform.runtime.bridge

import com.google.gson.annotations.SerializedName

/**
 * These are the values written to BridgeResponse.status for JS.
 */
const val RESPONSE_STATUS_FAILURE = "FAILURE"
const val RESPONSE_STATUS_SUCCESS = "SUCCESS"

/** The payload sent from JS to a module via the bridge. */
data class BridgeRequest(
    @SerializedName("request_id") var id: String? = null,
    @SerializedName("request_body") var requestBody: RequestBody? = null,
    @SerializedName("callback") var callback: String? = null,
)
