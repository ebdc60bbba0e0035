/*
 * Parcelable Gson model of an element detail: its type, its value and an optional signed URL.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The Kotlin property key is filled from the JSON field type, not from a field named key.
 */
@Parcelize
data class ElementDetailsApi(
    @SerializedName("type") val key: String,
    @SerializedName("value") val value: String,
    @SerializedName("signed_url") val signedUrl: String?
) : Parcelable
