/*
 * Holds auto-fill rules read from the JSON key "rules"; the list is empty when that key is
 * missing.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AssessmentAutoFillConfig(
    @SerializedName("rules") val rules: List<AutoFillRule> = emptyList()
) : Parcelable
