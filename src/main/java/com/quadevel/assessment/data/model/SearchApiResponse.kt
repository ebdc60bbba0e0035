/*
 * Wraps one page of parsed search results, the total count, and a flag saying whether a further
 * page exists.
 */
package com.quadevel.assessment.data.model

import com.google.gson.annotations.SerializedName

data class SearchApiResponse(
    @SerializedName("result")
    val result: ArrayList<SearchApiItem>,
    @SerializedName("total_count")
    val totalCount: Int,
    @SerializedName("next_page")
    val nextPage: Boolean
)
