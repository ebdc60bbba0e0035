/*
 * Shows a Material bottom sheet whose content is a Compose calendar, so the user can pick one date
 * from a list of ScheduleAvailability entries. Callers set the title, selected date and
 * availability list through public setters, which write into Compose MutableState fields that the
 * composable reads in onCreateView. Setting the list keeps the current selection only if it is
 * still available; otherwise findEarliestAvailableDate supplies a new one. The done callback
 * stores the choice, reports it to the listener and dismisses the sheet.
 */
package com.quadevel.androidcommons.widget.schedulewidget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.compose.view.CalendarBottomSheetCompose
import com.quadevel.androidcommons.datetime.findEarliestAvailableDate
import com.quadevel.androidcommons.datetime.hasAvailabilityOn

import java.util.Calendar

class CalendarBottomSheet : BottomSheetDialogFragment() {

    /**
     * Optional; when unset, a choice is still stored and the sheet still dismisses.
     */
    private var calendarDateSelectedListener: CalendarDateSelectedListener? = null
    /**
     * Held as MutableState so the composition reads new values again when a setter runs after the
     * sheet is shown.
     */
    private val selectedDateInternal: MutableState<Calendar?> = mutableStateOf(null)
    private var isDialogCancellable = true
    private val internalScheduleAvailabilityList: MutableState<List<ScheduleAvailability>> = mutableStateOf(emptyList())
    private val internalTitle: MutableState<String?> = mutableStateOf(null)

    interface CalendarDateSelectedListener {
        fun onDateSelected(date: String)

        /**
         * This function can be @Deprecated. Use only onDateSelected
         */
        fun onIndexSelected(index: Int?)
    }

    class Builder {

        /**
         * A list of available dates in [ScheduleAvailability] format
         * This list is compulsory to build calendar properly.
         */
        private lateinit var scheduleAvailabilityList: List<ScheduleAvailability>

        /**
         * A String value to be shown in header section of calendar.
         */
        private var title: String? = null

        /**
         * Default date to focus.
         */
        private var initialSelectedDate: Calendar? = null

        private var isDialogCancellable = true

    }

    fun setCalendarDateSelectedListener(calenderDateSelectedListener: CalendarDateSelectedListener) {
        this.calendarDateSelectedListener = calenderDateSelectedListener
    }

    fun setSelectedDate(selectedDate: Calendar) {
        setSelectedDateInternal(selectedDate)
    }

    fun setTitle(title: String) {
        setTitleInternal(title)
    }

    private fun setSelectedDateInternal(calendar: Calendar?) {
        this.selectedDateInternal.value = calendar
    }

    fun setScheduleAvailabilityList(scheduleAvailabilityList: List<ScheduleAvailability>) {
        // The list is stored first because the availability check and the fallback below read it
        // back.
        setScheduleAvailabilityListInternal(scheduleAvailabilityList)

        // Select a new date
        val hasDefaultDate =  getSelectedDateInternal()?.let {
            hasAvailabilityOn(it, getScheduleAvailabilityListInternal())
        } ?: false
        // A null selection counts as unavailable, so the fallback also runs when no date was set.
        if (hasDefaultDate.not()) {
            setSelectedDateInternal(findEarliestAvailableDate(getScheduleAvailabilityListInternal()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the flag onto the fragment, which decides whether back presses and outside taps
        // cancel the dialog.
        isCancelable = isDialogCancellable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, tying it to
            // the fragment view's lifetime.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                // A null title becomes an empty header; clearing only dismisses, calls no listener
                // method and leaves the stored date unchanged.
                CalendarBottomSheetCompose(
                    title = getTitleInternal() ?: "",

                    scheduleAvailabilityList = getScheduleAvailabilityListInternal(),
                    initialSelectedDate = getSelectedDateInternal(),
                    onClearSelection = { dismissSheet() },
                    onDoneClicked = { its, date -> onDateSelected(its, date) }
                )
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setScheduleAvailabilityListInternal(scheduleAvailabilityList: List<ScheduleAvailability>) {
        this.internalScheduleAvailabilityList.value = scheduleAvailabilityList
    }

    private fun setTitleInternal(title: String?) {
        this.internalTitle.value = title
    }

    private fun getSelectedDateInternal(): Calendar? = this.selectedDateInternal.value

    private fun getTitleInternal(): String? = this.internalTitle.value

    private fun getScheduleAvailabilityListInternal(): List<ScheduleAvailability> {
        return this.internalScheduleAvailabilityList.value
    }

    /**
     * Stores the date first, then reports the list entry at index its to onDateSelected and the
     * raw index to onIndexSelected.
     */
    private fun onDateSelected(its: Int?, date: Calendar?) {
        setSelectedDateInternal(date)
        // An index at or past the list size is skipped, e.g. 5 on a 3-entry list sends no date
        // string.
        its?.takeIf { it < getScheduleAvailabilityListInternal().size }?.also { index ->
            getScheduleAvailabilityListInternal()[index].also { scheduleAvailability ->
                calendarDateSelectedListener?.onDateSelected(scheduleAvailability.date)
            }
        }
        // Fires even for a null or skipped index, before the sheet closes.
        calendarDateSelectedListener?.onIndexSelected(its)
        dismissSheet()
    }

    private fun dismissSheet() {
        dismiss()
    }

}
