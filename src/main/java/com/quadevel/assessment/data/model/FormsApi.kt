/*
 * Gson maps a form response onto this Parcelable class: the JSON key "details" fills formDetails,
 * and every field, lists included, is declared non-nullable.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FormsApi(
    @SerializedName("type") val type: String,
    @SerializedName("status") val status: String,
    @SerializedName("external_id") val externalId: String,
    @SerializedName("details") val formDetails: ArrayList<DetailsApi>,
    @SerializedName("elements") val elements: ArrayList<ElementsApi>,
): Parcelable
