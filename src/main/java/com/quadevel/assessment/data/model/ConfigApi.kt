/*
 * Maps an input's type and its list of conditions; the list reads the singular key
 * input_condition, and both stay null when omitted.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.ArrayList

@Parcelize
data class ConfigApi(
    @SerializedName("input_type")
    val inputType: String? = null,

    @SerializedName("input_condition")
    val inputConditions: ArrayList<InputConditionsApi>? = null
) : Parcelable
