/*
 * Parcelable Gson model holding a default display text and an id, both nullable and null by
 * default.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DisplayName(
    @SerializedName("default") val default: String?=null,
    @SerializedName("id") val id: String?=null
) : Parcelable
