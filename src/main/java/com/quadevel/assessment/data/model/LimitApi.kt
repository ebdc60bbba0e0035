/*
 * Gson-parsed limit pairing a unit string with a Long value; both are nullable, with no defaults.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class LimitApi(
    @SerializedName("unit") val unit: String?,
    @SerializedName("value") val value: Long?
) : Parcelable
