package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

/**
 * The body of the consultation search (PUT /v4/consultations): which consultations, in which
 * order, which page.
 */
data class ConsultationV3(
    @SerializedName("platforms") val platforms: List<String>,
    @SerializedName("statuses") val status: List<String>,
    @SerializedName("forms") val types: List<String>,
    @SerializedName("sort") val sort: List<Sort>,
    @SerializedName("current_date") val currentDate: Long,
    @SerializedName("search_term") val searchTerm: List<String>?,
    @SerializedName("include_all_searchable") val includeAllSearchable: Boolean,
    @SerializedName("page") val page: Int
)
