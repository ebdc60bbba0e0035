/*
 * One selectable option, mapped from JSON field names by Gson and parcelable between Android
 * components.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Details and the selection flag are mutable, so they can change after parsing.
 */
@Parcelize
data class OptionsApi(
    @SerializedName("external_id")
    val externalId: String,

    @SerializedName("details")
    var optionDetails: ArrayList<DetailsApi>,

    @SerializedName("isSelected")
    var isSelected: Boolean,
) : Parcelable
