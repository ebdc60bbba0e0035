/*
 * Shows a horizontal row of Compose day labels for a list of schedule availabilities, followed by
 * a trailing month or pick label. bindSchedule rebuilds the row from scratch on each call. A
 * selection sets isDateSelected on one item through markSelectedIndex, which then rebinds using
 * the stored month name and item limit. A day tap also sends the parsed date to the calendar
 * bottom sheet and notifies the label listener. The trailing label reports either the month name
 * or a cleared selection.
 */
package com.quadevel.androidcommons.widget.schedulewidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.SchedulePick
import com.quadevel.androidcommons.compose.view.ScheduleDateWidget
import java.util.Calendar
import java.util.Locale

class ScheduleWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {
    /**
     * This is the last list passed to bindSchedule, and its items are changed in place when the
     * selection moves.
     */
    private lateinit var scheduleList: List<ScheduleAvailability>
    /**
     * This is the highest list index drawn as a label, kept so that rebinds after a selection show
     * the same items.
     */
    private var widgetItemSize: Int = 0
    private lateinit var layoutView : LinearLayout
    private lateinit var calendarBottomSheet: CalendarBottomSheet
    private lateinit var parentView : HorizontalScrollView
    /**
     * Only a bind with a non-null month name sets this, so reads check isInitialized first.
     */
    private lateinit var calMonthName : String
    /**
     * This stays null until setLabelSelectedListener runs, and label events before then are
     * dropped.
     */
    private var scheduleLabelSelectedListener : ScheduleLabelSelectedListener? = null

    public interface ScheduleLabelSelectedListener {
        public fun onLabelSelected(labelName: String, index: Int)
        public fun onSelectionCleared()
    }

    public fun setCalenderBottomSheetTitle(title: String) {
        calendarBottomSheet.setTitle(title)
    }

    public fun setCalenderClickListener(calenderDateSelectedListener : CalendarBottomSheet.CalendarDateSelectedListener){
        calendarBottomSheet.setCalendarDateSelectedListener(calenderDateSelectedListener)
    }

    /**
     * An empty list is ignored, while an index outside the list clears every selection and still
     * rebinds.
     */
    public fun setLabelSelected(index: Int) {
        if (scheduleList.isNotEmpty()) {
            markSelectedIndex(index, scheduleList);
        }
    }

    public fun setLabelSelectedListener(listenerSchedule: ScheduleLabelSelectedListener) {
        scheduleLabelSelectedListener = listenerSchedule
    }

    /**
     * At most one item ends up flagged, and the row is then rebuilt so each label redraws with its
     * new flag.
     */
    private fun markSelectedIndex(index: Int, scheduleList: List<ScheduleAvailability>) {
        scheduleList.forEachIndexed { itemIndex, scheduleAvailability ->
            scheduleAvailability.isDateSelected = itemIndex == index
        }
        bindSchedule(scheduleList, if (this::calMonthName.isInitialized) this.calMonthName else null, this.widgetItemSize)
    }

    /**
     * With month name "march" and size 3 the listener receives ("march", 4), the position after
     * the last possible day label; with no name it gets onSelectionCleared.
     */
    private fun handleLabelClick(
        calMonthName: String?,
        size: Int,
        view: View
    ) {
        if (calMonthName != null) {
            scheduleLabelSelectedListener?.onLabelSelected(calMonthName, size + 1)
            return
        }
        scheduleLabelSelectedListener?.onSelectionCleared()
    }

    public fun bindSchedule(
        scheduleList: List<ScheduleAvailability>,
        calMonthName: String?,
        widgetItemSize: Int
    ) {
        this.scheduleList = scheduleList
        this.widgetItemSize = widgetItemSize
        // A null month name keeps the previous one; markSelectedIndex rebinds with the stored
        // name, or with none when no bind has set one.
        if (calMonthName != null) {
            this.calMonthName = calMonthName
        }
        // Clearing first keeps repeated binds from stacking labels.
        layoutView.removeAllViews()
        // Create schedule date with composer.
        layoutView.weightSum = (scheduleList.size + 1).toFloat()
        scheduleList.forEachIndexed { index, schedule ->
            if (index <= widgetItemSize) {
                var day = getDayLabel(schedule);
                // Only labels longer than one character are recased, for example "MON" becomes
                // "Mon".
                if (day.length > 1) {
                    day = capitalizeWord(day)
                }
                val composeScheduleItem = ComposeView(context)
                composeScheduleItem.setContent {
                    val dayOfMonth =
                        formatDayOfMonth(
                            schedule.date,
                            "yyyy-MM-dd"
                        )
                    ScheduleDateWidget(day, dayOfMonth, schedule.isDateSelected) {
                        // markSelectedIndex rebuilds the row before the date goes to the bottom
                        // sheet and the listener receives the day label with the tapped index.
                        markSelectedIndex(index, scheduleList);
                        schedule.isDateSelected = true;
                        selectCalendarDate(scheduleList[index])
                        scheduleLabelSelectedListener?.onLabelSelected(getDayLabel(schedule), index)
                    }
                }
                layoutView.addView(composeScheduleItem)
            }
        }
        // Trailing entry showing the month name, or the pick label when no month is given
        val composeDatePicker = ComposeView(layoutView.context)
        composeDatePicker.setContent {
            SchedulePick(composeDatePicker.context.resources.getString(R.string.pick))
        }
        // A month name replaces the pick content set above. This check uses the parameter, so a
        // null here shows pick even when a name is stored.
        if (calMonthName != null) {
            composeDatePicker.setContent {
                SchedulePick(capitalizeWord(calMonthName))
            }
        }
        layoutView.addView(composeDatePicker)
        // The click captures this bind's month name and item limit, not the stored fields.
        composeDatePicker.setOnClickListener { view: View ->
            handleLabelClick(calMonthName, widgetItemSize, view)
        }
    }

    /**
     * Entries that are not today use the first three characters of day, so day must hold at least
     * three characters.
     */
    public fun getDayLabel(schedule :  ScheduleAvailability) : String {
        return if(schedule.isToday)
            context.resources.getString(R.string.today)
        else
            schedule.day.subSequence(0 , 3).toString();
    }

    /**
     * The first character is uppercased and the rest lowercased, so "mARCH" becomes "March"; the
     * word must not be empty.
     */
    public fun capitalizeWord(word: String): String {
        return (word.substring(
            0,
            1
        ).uppercase(Locale.ROOT) + word.substring(1).lowercase(Locale.ROOT))
    }

    public fun setUpCalendarBottomSheet(scheduleAvailabilityList: List<ScheduleAvailability>) {
        calendarBottomSheet.setScheduleAvailabilityList(scheduleAvailabilityList)
    }

    public fun selectCalendarDate(selectedDate: ScheduleAvailability) {
        selectedDate.isDateSelected = true
        val calendar = Calendar.getInstance()
        val date =
            parseDate(selectedDate.date, "yyyy-MM-dd")
        // An unparseable date leaves the bottom sheet unchanged, although the item is already
        // flagged as selected.
        if (date != null) {
            calendar.time = date
            calendarBottomSheet.setSelectedDate(calendar)
        }
    }
}
