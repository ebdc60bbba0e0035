package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

/**
 * One sort key of a consultation search; order 1 is ascending, 0 descending.
 */
data class Sort(
    @SerializedName("field") val field: String,
    @SerializedName("order") val order: Int
)
