/*
 * Gson-mapped response holding the explanation text, a request id and a latency in milliseconds;
 * every field is nullable and defaults to null.
 */
package com.quadevel.doctor.consultation.summary.data.remote.model

import com.google.gson.annotations.SerializedName

data class ErxExplanationResponse(
    @SerializedName("explanation_text")
    var explanationText: String? = null,
    @SerializedName("sphere_request_id")
    var sphereRequestId: String? = null,
    @SerializedName("latency_ms")
    var latencyMs: Long? = null
)
