/*
 * Pairs a unit with a value, both Gson-parsed strings that may be null and default to null.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class InputConditionsApi(
    @SerializedName("unit") val unit: String? = null,
    @SerializedName("value") val value: String? = null,
) : Parcelable
