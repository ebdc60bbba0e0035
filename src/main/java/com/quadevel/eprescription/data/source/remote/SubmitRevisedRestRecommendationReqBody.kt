/*
 * Gson request body sending wrapped revised rest recommendations under "notes" with an optional
 * revision reason.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class SubmitRevisedRestRecommendationReqBody(
    @SerializedName("notes")
    val notes: RestRecommendationWrapperForApiRequest,
    @SerializedName("reason")
    val reviseReason: String? = null
)
