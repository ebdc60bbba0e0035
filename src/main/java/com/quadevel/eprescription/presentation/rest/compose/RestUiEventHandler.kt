/*
 * Turns one RestUiEvent into its Android side effect. That side effect is finishing the hosting
 * activity, raising a Compose state flag so a leave-confirmation dialog shows, posting a sticky
 * EventBus event, or opening a date picker bottom sheet.
 */
package com.quadevel.eprescription.presentation.rest.compose

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentManager
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.eprescription.presentation.rest.RestUiEvent
import org.greenrobot.eventbus.EventBus

internal suspend fun handleRestUiEvent(
    event: RestUiEvent,
    context: Context,
    fragmentManager: FragmentManager,
    showLeaveDialog: MutableState<Boolean>,
) {
    when (event) {
        is RestUiEvent.Finish -> {
            (context as? ComponentActivity)?.finish()
        }

        is RestUiEvent.ShowLeaveConfirmationDialog -> {
            showLeaveDialog.value = true
        }

        is RestUiEvent.PostStickyEvent -> {
            // Sticky posting keeps the event so a subscriber that registers later still receives
            // the latest one of its type.
            EventBus.getDefault().postSticky(event.event)
        }

        is RestUiEvent.ShowDatePicker -> {
            val datePickerDialog =
                fragmentManager.findFragmentByTag("DatePickerTag")
            // A new sheet is shown only when no fragment carries the tag or the tagged one is not
            // visible, so repeated events do not stack pickers.
            if (datePickerDialog == null || !datePickerDialog.isVisible) {
                DatePickerBottomSheet.Builder()
                    .setSelectedDate(event.selectedDate)
                    .setSelectedDateFormat("dd-MM-yyyy")
                    .setTitleVisible(false)
                    .setFutureDateSelectionDisabled(false)
                    .build()
                    .show(fragmentManager, "DatePickerTag")
            }
        }
    }
}
