package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.quadevel.androidcommons.datetime.formatMonthYear
import com.quadevel.androidcommons.datetime.isSameDay
import com.quadevel.androidcommons.datetime.monthsBetween
import com.quadevel.androidcommons.widget.schedulewidget.ScheduleAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Material Design calendar widget for Jetpack Compose that displays a monthly view
 * with event indicators and pagination support.
 *
 * Features:
 * - Month navigation with swipe support
 * - Event markers for available dates
 * - Date selection via callback
 * - Customizable styling
 *
 * @param modifier Modifier for the calendar container
 * @param initialSelectedDate Initially selected date, or null for no selection
 * @param events List of schedule events to mark on the calendar
 * @param style Styling configuration for the calendar appearance
 * @param onDateSelected Callback invoked when a date is selected
 * @param initialPage Initial page index for the pager (1200 = current month)
 */
@Composable
fun MaterialCalendarViewCompose(
    modifier: Modifier = Modifier,
    initialSelectedDate: Calendar? = null,
    events: List<ScheduleAvailability> = emptyList(),
    style: CalendarPropertiesCompose = CalendarPropertiesCompose(CalendarDateUtils.createMidnightMondayCalendar()),
    onDateSelected: (Calendar) -> Unit = ::onDefaultDateSelected,
    initialPage: Int? = null
) {
    // Map schedule events to calendar event days
    val mappedEvents = remember(events) {
        // Events whose date fails to parse are dropped. The list is recomputed only when the
        // events list changes.
        events.mapNotNull { it.toEventDay() }
    }

    // Manage selected date state
    val selectedDateState = remember { mutableStateOf(initialSelectedDate) }
    // Runs only when initialSelectedDate changes, so a selection the user made is kept across
    // recompositions until the caller passes a new date.
    LaunchedEffect(initialSelectedDate) { selectedDateState.setSelectedDate(initialSelectedDate) }

    val coroutineScope = rememberCoroutineScope()

    // Page 1200 is the current month; start later if the minimum date lies in a future month
    val initialPageIndex = remember {
        val today = CalendarDateUtils.createMidnightMondayCalendar()
        val minimumDate = style.minimumDate ?: today
        // The same-day check keeps the pager on page 1200 when the minimum date is later today,
        // since today is set to midnight.
        if (today.before(minimumDate) && !isSameDay(today, minimumDate)) {
            // Starts on the month of the minimum date; for example, if monthsBetween gives 3, the
            // pager opens on page 1203.
            monthsBetween(today, minimumDate) + 1200
        } else {
            1200 // Current month
        }
    }

    // An explicit initialPage takes precedence over the minimum-date page, even if it points
    // before the minimum date.
    val pagerState = rememberPagerState(initialPage = initialPage ?: initialPageIndex)

    // Calculate current displayed month based on pager position
    val currentMonth = remember(pagerState.currentPage) {
        val calendar = CalendarDateUtils.createMidnightMondayCalendar()
        // Must use the same page-to-month mapping as the pager content, or the header label would
        // differ from the visible grid.
        calendar.add(Calendar.MONTH, pagerState.currentPage - 1200)
        calendar
    }

    val onPrevMonthClick = remember(pagerState.currentPage) {
        { pagerState.goToPreviousMonth(coroutineScope) }
    }

    val onNextMonthClick = remember(pagerState.currentPage) {
        { pagerState.goToNextMonth(coroutineScope) }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White),
        verticalArrangement = Arrangement.Top
    ) {
        // Month navigation header with prev/next buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "Previous Month",
                modifier = Modifier
                    .size(24.dp)
                    .testTag("calendar_prev_month_icon")
                    .clickable(onClick = onPrevMonthClick),
                tint = style.daysLabelsColor
            )

            Text(
                text = formatMonthYear(currentMonth),
                modifier = Modifier.testTag("calendar_month_label"),
                color = style.daysLabelsColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            Icon(
                imageVector = Icons.Filled.ArrowForward,
                contentDescription = "Next Month",
                modifier = Modifier
                    .size(24.dp)
                    .testTag("calendar_next_month_icon")
                    .clickable(onClick = onNextMonthClick),
                tint = style.daysLabelsColor
            )
        }

        // Horizontal pager for month navigation (1200 months on each side of the current month)
        HorizontalPager(
            count = 1200 + 1200 + 1,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            state = pagerState
        ) { page ->
            // Calculate month for this page
            val pageMonth = CalendarDateUtils.createMidnightMondayCalendar().apply {
                add(Calendar.MONTH, page - 1200)
            }

            MonthGridCompose(
                calendarMonth = pageMonth,
                selectedDate = selectedDateState.value,
                eventDays = mappedEvents,
                calendarProperties = style,
                onDayClick = { date ->
                    selectedDateState.setSelectedDate(date)
                    if (date != null) {
                        onDateSelected(date)
                    }
                }
            )
        }
    }
}

/**
 * Converts a ScheduleAvailability to an EventDayCompose for calendar indicators.
 * Returns null if the date string cannot be parsed.
 */
private fun ScheduleAvailability.toEventDay(): EventDayCompose? {
    return try {
        // A new formatter is created on each call. Strings not in yyyy-MM-dd form throw here and
        // make this return null.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = dateFormat.parse(this.date)
        date?.let {
            val calendar = CalendarDateUtils.createMidnightMondayCalendar()
            // Replaces only the date and time, so the other settings of the created calendar stay.
            // The parsed value is midnight in the default time zone.
            calendar.time = it
            EventDayCompose(calendar, this.isAvailable)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Default date selection handler; does nothing.
 */
private fun onDefaultDateSelected(calendar: Calendar) {
}

private fun MutableState<Calendar?>.setSelectedDate(value: Calendar?) {
    this.value = value
}

/**
 * Navigate to the previous month page with animation.
 * Does nothing if already on the first page.
 */
private fun PagerState.goToPreviousMonth(scope: CoroutineScope){
    // Page 0 is the earliest month, so there is no page to step back to.
    if (currentPage > 0) {
        // animateScrollToPage suspends, so the scroll runs in the composition's coroutine scope.
        scope.launch {
            animateScrollToPage(currentPage - 1)
        }
    }
}

/**
 * Navigate to the next month page with animation.
 * Does nothing if already on the last page.
 */
private fun PagerState.goToNextMonth(scope: CoroutineScope){
    // Page 2400 (1200 + 1200) is the last index of the 2401-page pager.
    if (currentPage < 1200 + 1200) {
        scope.launch {
            animateScrollToPage(currentPage + 1)
        }
    }
}
