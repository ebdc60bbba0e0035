/*
 * Links one trigger to its list of targets; neither has a default, so callers must supply both.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AutoFillRule(
    @SerializedName("trigger") val trigger: AutoFillTrigger,
    @SerializedName("targets") val targets: List<AutoFillTarget>
) : Parcelable
