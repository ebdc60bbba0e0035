package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

/**
 * Confirmation dialog of the injection calendar bottom sheet. Backend keys are
 * `title` / `description` / `positive_cta` / `negative_cta`.
 */
data class InjectionConfirmationDialog(
    @SerializedName(value = "title") val title: CtaTitle? = null,
    @SerializedName(value = "description") val description: CtaTitle? = null,
    @SerializedName(value = "positive_cta") val positiveCta: CtaTitle? = null,
    @SerializedName(value = "negative_cta") val negativeCta: CtaTitle? = null,
)
