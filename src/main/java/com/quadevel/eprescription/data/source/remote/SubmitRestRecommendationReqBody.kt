/*
 * Gson request body sending a list of rest recommendations together with an optional revision
 * reason.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class SubmitRestRecommendationReqBody(
    @SerializedName("rest_recommendation")
    val doctorNotes: List<RestRecommendationRequestBody>,
    @SerializedName("reason")
    val reviseReason: String? = null
)
