/*
 * Gson model for a specialty search reply: the matching items, a total count and a next-page flag.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class SpecialtySearchResponse(
    @SerializedName("result")
    var result: List<SpecialtySearchItem>?,
    @SerializedName("total_count")
    var totalCount: Int,
    @SerializedName("next_page")
    var hasNextPage: Boolean
)
