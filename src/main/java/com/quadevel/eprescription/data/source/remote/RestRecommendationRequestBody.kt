/*
 * Holds a start date, a day count and an optional local start date, which Gson writes under
 * snake_case keys.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class RestRecommendationRequestBody(
    @SerializedName("start_date") val startDate: Long,
    @SerializedName("number_of_days") val days: Int,
    @SerializedName("start_date_local") val startDateLocal: String? = null
)
