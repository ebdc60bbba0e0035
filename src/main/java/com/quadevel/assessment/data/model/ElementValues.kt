/*
 * Parcelable Gson model of one option's external id and value, with optional metadata.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so a no-arg constructor exists and fields missing from the JSON
 * keep these defaults.
 */
@Parcelize
class ElementValues(
    @SerializedName("option_external_id") var optionExternalId: String = "",
    @SerializedName("value") var value: String = "",
    @SerializedName("meta_data") var metaData: MetaDataApi? = null
) : Parcelable
