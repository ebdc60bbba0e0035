/*
 * Holds the input rules parsed for a question: a rule type, a list of limits and accepted input
 * type names, all optional.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserInputConditionsApi(
    @SerializedName("type")
    val type: String?,
    @SerializedName("limit")
    val limit: ArrayList<LimitApi>?,
    @SerializedName("input_type")
    val inputType: ArrayList<String>?
) : Parcelable
