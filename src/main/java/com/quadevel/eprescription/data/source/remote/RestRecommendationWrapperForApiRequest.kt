package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * The revised rest recommendations, sent under "rest_recommendation" inside the request's "notes".
 */
data class RestRecommendationWrapperForApiRequest(
    @SerializedName("rest_recommendation")
    val restRecommendations: List<RestRecommendationRequestBody>
)
