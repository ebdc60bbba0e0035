package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * A unit the doctor may pick a custom follow-up in, with the largest value allowed for it.
 */
data class CustomPeriod(
    @SerializedName("unit")
    val unit: String?,
    @SerializedName("max_value")
    val maxValue: Int
)
