/*
 * Draws one month as a seven-column calendar: a weekday header row above a lazy grid of day cells.
 * The month layout comes from CalendarDateUtils.buildMonthGrid, where null entries become blank
 * filler boxes and dates become CalendarDayCompose cells. Whether an InjectionCalendarDecoration
 * is passed picks one of two MonthGridStyle sets, used for the header and the grid.
 * getShortWeekdayLabels rotates the locale's short weekday names so the header starts on the
 * calendar's first day of week.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.isSameDay
import com.quadevel.androidcommons.datetime.isToday

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Public entry point that calls the internal overload with no decoration, so callers always get
 * the default style.
 */
@Composable
fun MonthGridCompose(
        calendarMonth: Calendar,
        selectedDate: Calendar?,
        eventDays: List<EventDayCompose>,
        calendarProperties: CalendarPropertiesCompose,
        onDayClick: (Calendar?) -> Unit
) {
    MonthGridCompose(calendarMonth, selectedDate, eventDays, calendarProperties, onDayClick, null)
}

@Composable
internal fun MonthGridCompose(
        calendarMonth: Calendar,
        selectedDate: Calendar?,
        eventDays: List<EventDayCompose>,
        calendarProperties: CalendarPropertiesCompose,
        onDayClick: (Calendar?) -> Unit,
        decoration: InjectionCalendarDecoration?
) {
    // The grid is built from calendarMonth's own firstDayOfWeek, which is the same value the
    // header labels use, so the columns and labels line up.
    val monthGrid = CalendarDateUtils.buildMonthGrid(calendarMonth, calendarMonth.firstDayOfWeek)
    // Only the month field is kept, so a cell is treated as current-month by month number alone,
    // whatever its year.
    val currentMonth = calendarMonth.get(Calendar.MONTH)
    val isInjectionDecoration = decoration != null
    val style = monthGridStyle(isInjectionDecoration, calendarProperties)

    Column(modifier = Modifier.fillMaxWidth().then(style.gridInset)) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .then(style.weekdayBarSpacing),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Injection-styled calendars keep the labels in their original case
            val weekdayLabels = remember(calendarMonth.firstDayOfWeek, isInjectionDecoration) {
                getShortWeekdayLabels(calendarMonth.firstDayOfWeek, uppercase = !isInjectionDecoration)
            }
            weekdayLabels.forEach { label ->
                Text(
                        text = label,
                        modifier = Modifier.weight(1f),
                        color = style.weekdayLabelColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                )
            }
        }
        // Seven fixed columns match the seven header labels, so column N sits under label N.
        LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .testTag("calendar_month_grid"),
                contentPadding = PaddingValues(horizontal = style.gridHorizontalPadding)
        ) {
            // The index is used only to give each filler cell its own test tag.
            itemsIndexed(monthGrid) { index: Int, calendar: Calendar? ->
                if (calendar != null) {
                    val isCurrentMonth = calendar.get(Calendar.MONTH) == currentMonth
                    // selectedDate may be null, and that null is passed straight to isSameDay.
                    val isSelected = isSameDay(calendar, selectedDate)
                    val isToday = isToday(calendar)

                    // Each cell scans the whole list, and only the first match for a day is shown,
                    // so later duplicates for the same day are ignored.
                    val event = eventDays.find { isSameDay(it.calendar, calendar) }

                    CalendarDayCompose(
                            calendar = calendar,
                            position = CalendarDayPosition(
                                    isCurrentMonth = isCurrentMonth,
                                    isSelected = isSelected,
                                    isToday = isToday
                            ),
                            eventDay = event,
                            calendarProperties = calendarProperties,
                            onDayClick = onDayClick,
                            calendarDecoration = decoration
                    )
                } else {
                    // Empty cell padding out the first and last week of the month
                    Box(
                        modifier = Modifier
                            .size(style.cellSize)
                            .padding(vertical = 4.dp)
                            .testTag("calendar_grid_filler_cell_$index")
                    )
                }
            }
        }
    }
}

@Composable
private fun monthGridStyle(
        isInjectionDecoration: Boolean,
        calendarProperties: CalendarPropertiesCompose
): MonthGridStyle {
    // The decorated style uses a fixed 9dp inset, a 36dp header row, a resource colour for the
    // labels, no horizontal grid padding and 32dp filler cells.
    return if (isInjectionDecoration) {
        MonthGridStyle(
                gridInset = Modifier.padding(INJECTION_GRID_INSET),
                weekdayBarSpacing = Modifier
                        .height(INJECTION_WEEKDAY_ROW_HEIGHT)
                        .padding(bottom = INJECTION_WEEKDAY_ROW_GAP),
                weekdayLabelColor = colorResource(R.color.injection_day_selectable),
                gridHorizontalPadding = 0.dp,
                cellSize = 32.dp
        )
    } else {
        // The default style takes its label colour from calendarProperties at 70% alpha, adds 4dp
        // horizontal grid padding and uses 36dp filler cells.
        MonthGridStyle(
                gridInset = Modifier,
                weekdayBarSpacing = Modifier.padding(bottom = 8.dp),
                weekdayLabelColor = calendarProperties.daysLabelsColor.copy(alpha = 0.7f),
                gridHorizontalPadding = 4.dp,
                cellSize = 36.dp
        )
    }
}

/**
 * For example, with firstDayOfWeek = 2, offset 0 gives ((2-1+0)%7)+1 = 2 and offset 6 gives
 * ((1+6)%7)+1 = 1, so the list runs from index 2 round to index 1. The names come from the default
 * locale's DateFormatSymbols.
 */
fun getShortWeekdayLabels(firstDayOfWeek: Int, uppercase: Boolean): List<String> {
    val weekdays = DateFormatSymbols.getInstance().shortWeekdays
    return (0 until 7).map { offset ->
        // shortWeekdays is indexed by Calendar.SUNDAY (1) .. Calendar.SATURDAY (7)
        val dayNumber = ((firstDayOfWeek - 1 + offset) % 7) + 1
        // If an index has no entry, that slot becomes an empty string rather than failing.
        weekdays.getOrNull(dayNumber)?.let { label ->
            if (uppercase) label.uppercase(Locale.getDefault()) else label
        }.orEmpty()
    }
}

/**
 * These sizes apply only when a decoration is present, through monthGridStyle.
 */
private val INJECTION_GRID_INSET = 9.dp
private val INJECTION_WEEKDAY_ROW_HEIGHT = 36.dp
private val INJECTION_WEEKDAY_ROW_GAP = 4.dp
