package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * A follow-up option of the remote config, e.g. value 3 and unit "days".
 */
data class Period(
    @SerializedName("value")
    val value: Int,
    @SerializedName("unit")
    val unit: String?
)
