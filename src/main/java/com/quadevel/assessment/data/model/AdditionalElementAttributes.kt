/*
 * Wraps an optional parameters object read from the JSON key "parameters"; it stays null when
 * absent.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdditionalElementAttributes(
    @SerializedName("parameters") var parameters: Parameters? = null
): Parcelable
