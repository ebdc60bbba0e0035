/*
 * Parcelable Gson model of a key/value entry with an optional signed URL and a mutable selection
 * flag.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON name isSelected is camel case, unlike signed_url, and Gson matches these names exactly.
 */
@Parcelize
data class DetailsApi(
    @SerializedName("key") val key: String?,
    @SerializedName("value")  var value: String,
    @SerializedName("signed_url")  val signedUrl: String?,
    @SerializedName("isSelected") var isSelected : Boolean
) : Parcelable
