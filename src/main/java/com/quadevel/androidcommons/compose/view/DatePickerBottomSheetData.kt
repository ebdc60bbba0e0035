/*
 * Holds the settings for one date picker sheet: the preselected date and its format, the title,
 * the expiry and future-date flags, and two optional callbacks.
 */
package com.quadevel.androidcommons.compose.view

import com.quadevel.androidcommons.widget.DatePickerBottomSheet

data class DatePickerBottomSheetData(
    val selectedDate: String?,
    val isTitleVisible: Boolean,
    val titleText: String,
    val selectedDateFormat: String?,
    val isExpiryDateFlow: Boolean,
    val isFutureDateSelectionDisabled: Boolean,
    private val datePickerListener: DatePickerBottomSheet.IDatePickerListener?,
    private val dismissListener: DatePickerBottomSheet.DismissPickerListener?,
) {
    /**
     * The listeners are private constructor properties that are readable only through these
     * getters, and either may be null.
     */
    fun getDatePickerListener() = datePickerListener

    fun getDismissListener() = dismissListener
}
