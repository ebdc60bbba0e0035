/*
 * A no-op dismiss listener for previews; calling onDismiss has no effect.
 */
package com.quadevel.androidcommons.compose.view

import com.quadevel.androidcommons.widget.DatePickerBottomSheet

internal class SampleDismissPickerListener : DatePickerBottomSheet.DismissPickerListener {
    override fun onDismiss() {
        // nothing for preview
    }
}
