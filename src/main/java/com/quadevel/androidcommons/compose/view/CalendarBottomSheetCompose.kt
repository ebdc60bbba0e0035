/*
 * Renders a bottom sheet with a title, a calendar and Cancel and Done buttons, for picking a day
 * among available schedule entries. Two pieces of state, the chosen day and the index of the
 * matching available entry in scheduleAvailabilityList, are seeded by a LaunchedEffect and then
 * updated by the calendar's selection callback. The calendar is bounded by the earliest and latest
 * available dates, taken from a filtered and sorted copy of the list. Done reports the current
 * index (or null) and day, while Cancel only calls onClearSelection.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.isSameDay
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.widget.schedulewidget.ScheduleAvailability
import com.quadevel.designsystem.compose.atoms.plainButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun CalendarBottomSheetCompose(
    title: String,
    scheduleAvailabilityList: List<ScheduleAvailability> = emptyList(),
    initialSelectedDate: Calendar? = null,
    onClearSelection: () -> Unit,
    onDoneClicked: (selectedDatePosition: Int?, selectedDate: Calendar?) -> Unit,
) {
    // Keyed on nothing, so a later change of initialSelectedDate reaches this state only through
    // the LaunchedEffect below.
    var selectedDate by remember { mutableStateOf(initialSelectedDate) }
    // -1 means no available entry matches the chosen day; a valid value is a position in the
    // unsorted scheduleAvailabilityList, not in sortedList.
    var selectedIndex by remember { mutableIntStateOf(-1) }
    // Built again on every recomposition; every date string in this function is parsed with this
    // year-month-day pattern.
    val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    // Sort date-wise from earliest to latest
    val sortedList = remember(scheduleAvailabilityList) {
        // Unavailable entries are dropped, and entries whose date fails to parse sort to the end
        // with Long.MAX_VALUE instead of aborting the sort.
        scheduleAvailabilityList.filter { it.isAvailable }
            .sortedBy { schedule ->
                try {
                    dateFormatter.parse(schedule.date)?.time ?: Long.MAX_VALUE
                } catch (_: Throwable) {
                    Long.MAX_VALUE
                }
            }
    }

    // The first sorted entry gives the lower calendar bound; an empty list or a parse failure
    // leaves it null, so no lower bound is set.
    val minimumDateCalendar = remember(sortedList) {
        sortedList.firstOrNull()?.date?.let { dateStr ->
            try {
                CalendarDateUtils.createMidnightMondayCalendar().apply {
                    time = dateFormatter.parse(dateStr)
                }
            } catch (_: Throwable) {
                null
            }
        }
    }

    // Because unparseable dates sort last, one bad entry at the end makes this null even when the
    // other dates parse, leaving the calendar without an upper bound.
    val maximumDateCalendar = remember(sortedList) {
        sortedList.lastOrNull()?.date?.let { dateStr ->
            try {
                CalendarDateUtils.createMidnightMondayCalendar().apply {
                    time = dateFormatter.parse(dateStr)
                }
            } catch (_: Throwable) {
                null
            }
        }
    }

    // Runs after the first composition and again whenever the initial date or the list changes, so
    // it overwrites any day the user picked before that change.
    LaunchedEffect(initialSelectedDate, scheduleAvailabilityList) {
        // Find the available schedule matching the initial date, falling back to the minimum available date
        val foundIndex = scheduleAvailabilityList.indexOfFirst { schedule ->
            val scheduleDate = try {
                dateFormatter.parse(schedule.date)
            } catch (_: Throwable) {
                null
            }
            // An entry matches only if its date parses, falls on the same day as
            // initialSelectedDate and is available.
            scheduleDate != null && isSameDay(CalendarDateUtils.createMidnightMondayCalendar().apply {
                time = scheduleDate
            }, initialSelectedDate) && schedule.isAvailable
        }
        selectedIndex = foundIndex
        // Three cases in order: a matching entry keeps the caller's date; otherwise the earliest
        // available date is used; with neither, nothing is selected.
        selectedDate = when {
            foundIndex != -1 -> initialSelectedDate
            // also returns minimumDateCalendar itself, so selectedDate becomes the same Calendar
            // instance that is passed to the calendar as its minimumDate.
            minimumDateCalendar != null -> minimumDateCalendar.also {
                val minIndex =
                    scheduleAvailabilityList.indexOfFirst { schedule ->
                        val scheduleDate = try {
                            dateFormatter.parse(schedule.date)
                        } catch (_: Throwable) {
                            null
                        }
                        scheduleDate != null && isSameDay(
                            CalendarDateUtils.createMidnightMondayCalendar().apply {
                                time = scheduleDate
                            }, minimumDateCalendar
                        ) && schedule.isAvailable
                    }
                // The minimum came from an entry that was available and parsed, so this normally
                // finds that entry's position in the original list; selectedIndex is overwritten
                // after the -1 set above.
                selectedIndex = minIndex
            }

            else -> null
        }
    }

    // White background with rounded top corners only and square bottom corners.
    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_16dp),
                    topEnd = dimensionResource(R.dimen.margin_16dp),
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp,
                ),
            ).padding(dimensionResource(R.dimen.margin_16dp))
            .semantics { testTagsAsResourceId = true },
    ) {
        val context = LocalContext.current
        // May return null, in which case fontFamily below is null and Text uses its default font.
        val nunitoBold = loadFontOrDefault(context, R.font.nunito_bold)

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.testTag("calendar_bottom_sheet_title"),
                color = colorResource(R.color.black),
                fontSize = dimensionResource(R.dimen.textsize_20sp).value.sp,
                fontFamily = nunitoBold?.toFontFamily(),
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
        // events gets the whole list, unavailable entries included, while the min and max bounds
        // come only from available entries.
        MaterialCalendarViewCompose(
            initialSelectedDate = selectedDate,
            events = scheduleAvailabilityList,
            style = CalendarPropertiesCompose(
                minimumDate = minimumDateCalendar,
                maximumDate = maximumDateCalendar
            ),
            onDateSelected = { selectedDay: Calendar ->
                val foundIndex = scheduleAvailabilityList.indexOfFirst { schedule ->
                    val scheduleDate = try {
                        dateFormatter.parse(schedule.date)
                    } catch (_: Throwable) {
                        null
                    }
                    // Same matching rule as the LaunchedEffect, but against the tapped day.
                    scheduleDate != null && isSameDay(CalendarDateUtils.createMidnightMondayCalendar().apply {
                        time = scheduleDate
                    }, selectedDay) && schedule.isAvailable
                }

                selectedIndex = foundIndex

                // Also update the date to ensure calendar shows correct state
                selectedDate = selectedDay
            },
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            val buttonHeight = ButtonHeight.MEDIUM
            Box(
                modifier = Modifier.testTag("calendar_bottom_sheet_cancel_button"),
            ) {
                // Passes onClearSelection directly; the local selectedDate and selectedIndex are
                // left as they are.
                plainButton(
                    buttonAttributes =
                    ButtonAttributes(
                        buttonHeight = buttonHeight,
                        text = stringResource(R.string.cancel),
                        isEnabled = true,
                        onClick = onClearSelection,
                    ),
                )
            }

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_20dp)))
            Box(
                modifier = Modifier.testTag("calendar_bottom_sheet_done_button"),
            ) {
                plainButton(
                    buttonAttributes =
                    ButtonAttributes(
                        buttonHeight = buttonHeight,
                        text = stringResource(R.string.done),
                        isEnabled = true,
                        onClick = {
                            val resultDatePosition = if (selectedIndex != -1) selectedIndex else null
                            val resultDate = selectedDate
                            onDoneClicked(resultDatePosition, resultDate)
                        },
                    ),
                )
            }
        }
    }
}
