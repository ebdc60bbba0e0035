/*
 * Request body for a paged banner query, serialized with Gson. Every field defaults to null, and
 * Gson omits null fields by default, so only set values are sent: for example, pageNumber 1 with
 * itemCount 10 yields just page_no and per_page.
 */
package com.quadevel.androidcommons.banner.data.model

import com.google.gson.annotations.SerializedName

data class CommonBannerRequestApi(
    @SerializedName("page_no")
    val pageNumber: Int? = null,
    @SerializedName("per_page")
    val itemCount: Int? = null,
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("types")
    val types: List<String?>? = null,
    @SerializedName("segment_type")
    val segmentType: String? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("entity_ids")
    val categoryIds: List<String?>? = null,
)
