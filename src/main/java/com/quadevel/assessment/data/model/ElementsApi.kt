/*
 * Holds one form element as Gson maps it to and from JSON keys, and lets it be passed between
 * Android components as a Parcelable. Server-described fields such as type, details, options and
 * config sit beside `var` properties that hold client-side state: the answer, upload flags, media
 * list, date range in milliseconds and search text.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel write and read code for every constructor property, so each
 * nested type must itself be something Parcelize can write.
 */
@Parcelize
data class ElementsApi(
    @SerializedName("is_optional") val isOptional: Boolean,
    @SerializedName("external_id") val externalId: String,
    @SerializedName("type") val type: String,
    @SerializedName("sub_type") val subType: String? = null,
    @SerializedName("details") val elementDetails: ArrayList<ElementDetailsApi>,
    @SerializedName("options") var options: ArrayList<OptionsApi>,
    @SerializedName("submission_details") var submissionDetails: ArrayList<SubmissionDetailsApi>? = null,
    @SerializedName("additional_element_attributes") var additionalElementAttributes: AdditionalElementAttributes? = null,
    @SerializedName("config") val config: ArrayList<ConfigApi>? = null,
    @SerializedName("isAnswerAvailable") var isAnswerAvailable: Boolean = false,
    @SerializedName("isDocumentUploaded") var isDocumentUploaded: Boolean = false,
    @SerializedName("mediaDataList") var mediaDataList: ArrayList<MediaData?>? = ArrayList(),
    @SerializedName("answer") var answer: String? = "",
    @SerializedName("isDocumentUploading") var isDocumentUploading: Boolean = false,
    @SerializedName("startDateInMillis") var startDateInMillis: Long? = null,
    @SerializedName("endDateInMillis") var endDateInMillis: Long? = null,
    @SerializedName("selectedSearchText") var selectedSearchText: String? = "",
) : Parcelable
