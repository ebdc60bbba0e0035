package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

/**
 * Injection site picker of the injection calendar bottom sheet: a label and the selectable sites.
 */
data class InjectionSitePicker(
    @SerializedName(value = "label") val label: CtaTitle? = null,
    @SerializedName(value = "options") val options: List<InjectionSite>? = null,
)
