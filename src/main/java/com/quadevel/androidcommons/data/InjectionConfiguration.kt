package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

/**
 * Backend-owned injection configuration: the calendar bottom sheet and the auto messages.
 */
data class InjectionConfiguration(
    @SerializedName(value = "calendar_bottom_sheet")
    val calendarBottomSheet: InjectionCalendarBottomSheet? = null,
    @SerializedName(value = "auto_messages")
    val autoMessages: InjectionAutoMessages? = null,
)

/**
 * The placeholder is the exact token with its braces, so backend text must contain
 * "{next_dose_date}" verbatim.
 */
const val INJECTION_NEXT_DOSE_PLACEHOLDER = "{next_dose_date}"
