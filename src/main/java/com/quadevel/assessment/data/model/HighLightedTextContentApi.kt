/*
 * Holds a Gson-parsed highlighted text item; both fields are nullable and default to null.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class HighLightedTextContentApi(
    @SerializedName("type") val type: String? = null,
    @SerializedName("display_name") val displayName: DisplayName? = null,
): Parcelable
