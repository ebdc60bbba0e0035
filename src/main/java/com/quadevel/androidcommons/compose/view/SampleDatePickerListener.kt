/*
 * A no-op date-selected listener for previews that ignores the selected date string it receives.
 */
package com.quadevel.androidcommons.compose.view

import com.quadevel.androidcommons.widget.DatePickerBottomSheet

internal class SampleDatePickerListener : DatePickerBottomSheet.IDatePickerListener {
    override fun onDateSelected(selectedDate: String) {
        // Preview only - no implementation needed
    }
}
