/*
 * One camera step parsed by Gson, with an Int display order, a side and CtaTitle title and
 * subtitle.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class CameraStep(
    @SerializedName("display_order") val displayOrder: Int? = null,
    @SerializedName("side") val side: String? = null,
    @SerializedName("title") val title: CtaTitle? = null,
    @SerializedName("subtitle") val subtitle: CtaTitle? = null,
)
