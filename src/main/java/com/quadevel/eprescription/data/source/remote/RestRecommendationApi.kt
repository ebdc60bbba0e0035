/*
 * Maps a rest recommendation from snake_case JSON keys and converts it into the domain RestLetter.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.RestLetter

data class RestRecommendationApi(
    @SerializedName("start_date") val startDate: Long,
    @SerializedName("revise_version") val reviseVersion: Int,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("number_of_days") val days: Int,
    @SerializedName("start_date_local") val startDateLocal: String? = null
) {
    fun toDomainModel(): RestLetter {
        val restLetter = RestLetter()
        // The arguments are positional, so their order must match setRestLetter's parameters; the
        // first and fourth are fixed to an empty string and null.
        restLetter.setRestLetter("",
            startDate,
            days,
            null,
            reviseVersion,
            createdAt,
            startDateLocal)
        return restLetter
    }
}
