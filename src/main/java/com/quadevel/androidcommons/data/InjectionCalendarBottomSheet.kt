package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

/**
 * Texts, site picker and confirmation dialog of the injection calendar bottom sheet.
 */
data class InjectionCalendarBottomSheet(
    @SerializedName(value = "title") val title: CtaTitle? = null,
    @SerializedName(value = "edit_title") val editTitle: CtaTitle? = null,
    @SerializedName(value = "subtitle") val subtitle: CtaTitle? = null,
    @SerializedName(value = "save_cta") val saveCta: CtaTitle? = null,
    @SerializedName(value = "save_toast") val saveToast: CtaTitle? = null,
    @SerializedName(value = "site_picker") val sitePicker: InjectionSitePicker? = null,
    @SerializedName(value = "confirmation_dialog") val confirmationDialog: InjectionConfirmationDialog? = null,
)
