/*
 * Renders a scrollable month calendar as a horizontal pager of 2401 pages, where page 1200 is the
 * current month and every page shows the month that lies page minus 1200 months away. The public
 * composable parses its yyyy-MM-dd and yyyy-MM strings into Calendars and remembers the derived
 * values against the inputs they depend on. It passes them to a header, which shows the month
 * label and arrows, and to a pager that draws one MonthGridCompose per page. Whether the arrows
 * are enabled comes from selectablePageRange. A tapped day is reported back through toDateKey, the
 * same key format used to look up dayStates.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.formatMonthYear
import com.quadevel.androidcommons.datetime.monthsBetween
import com.quadevel.designsystem.R as DesignR

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Every month calendar built here has its week start replaced by this value, so weeksInMonth
 * counts rows from Sunday.
 */
private const val INJECTION_FIRST_DAY_OF_WEEK = java.util.Calendar.SUNDAY
private val CALENDAR_CARD_INSET = 20.dp
private val MONTH_HEADER_HEIGHT = 20.dp
private val WEEKDAY_ROW_HEIGHT = 36.dp
private val GRID_INSET = 9.dp
private val CALENDAR_ROW_HEIGHT = 40.dp
private const val MAX_CALENDAR_FONT_SCALE = 1.3f
private const val YYYY_MM_MONTH_ONLY = "yyyy-MM"
/**
 * Limits the day-by-day scan in selectablePageRange. In a min..max window longer than 800 days,
 * the later days are not scanned, but dayStates keys and the selected date can still widen the
 * range.
 */
private const val MAX_SELECTABLE_WINDOW_DAYS = 800
/**
 * Used whenever selectedDayBackgroundColor is null.
 */
private val SHARED_CALENDAR_SELECTED_DAY_COLOR = Color(0xFFE0004D)

/**
 * Tags applied with testTag to the root column, the two arrow buttons and the month label.
 */
const val TAG_INJECTION_CALENDAR = "injection_calendar"
const val TAG_INJECTION_CALENDAR_PREV = "injection_calendar_prev_month"
const val TAG_INJECTION_CALENDAR_NEXT = "injection_calendar_next_month"
const val TAG_INJECTION_CALENDAR_MONTH_LABEL = "injection_calendar_month_label"

/**
 * Injection calendar with month navigation and per-day states.
 *
 * @param minDate Minimum selectable date in yyyy-MM-dd format, or null.
 * @param maxDate Maximum selectable date in yyyy-MM-dd format, or null.
 * @param displayMonth Initial month to show in yyyy-MM format.
 * @param selectedDate Pre-selected date in yyyy-MM-dd format, or null.
 * @param dayStates Day-level states keyed by yyyy-MM-dd.
 * @param onDateSelected Callback with the selected date in yyyy-MM-dd format.
 * @param selectedDayBackgroundColor Background of the selected day, or null for the shared default.
 */
@Composable
fun InjectionCalendarCompose(
    minDate: String?,
    maxDate: String?,
    displayMonth: String?,
    selectedDate: String?,
    dayStates: Map<String, InjectionDayState>,
    onDateSelected: (String) -> Unit,
    selectedDayBackgroundColor: Color? = null,
) {
    // A bound that is null, blank or not a strict yyyy-MM-dd date becomes null here, and
    // selectablePageRange then skips its window scan.
    val properties = remember(minDate, maxDate, selectedDayBackgroundColor) {
        CalendarPropertiesCompose(
            minimumDate = minDate?.let { parseDate(it, "yyyy-MM-dd") },
            maximumDate = maxDate?.let { parseDate(it, "yyyy-MM-dd") },
            selectedDayBackgroundColor = selectedDayBackgroundColor
                ?: SHARED_CALENDAR_SELECTED_DAY_COLOR,
        )
    }

    val decoration = remember(dayStates) {
        InjectionCalendarDecoration(dayStates)
    }

    // Null when selectedDate is null, blank or fails the strict yyyy-MM-dd parse.
    val selectedCalendar = remember(selectedDate) {
        selectedDate?.let { parseDate(it, "yyyy-MM-dd") }
    }

    // For example, a displayMonth three months ahead of today gives page 1203, and an unparseable
    // one gives 1200.
    val initialPagerPage = remember(displayMonth) {
        calculateInitialPage(displayMonth)
    }

    // Page 1200 is the current month; the pager spans 1200 months either side of it.
    val pagerState = rememberPagerState(
        initialPage = initialPagerPage,
        pageCount = { 2401 },
    )
    val coroutineScope = rememberCoroutineScope()

    // rememberPagerState only honours initialPage when the state is first created, so a later
    // change of displayMonth needs this explicit jump.
    LaunchedEffect(initialPagerPage) {
        if (pagerState.currentPage != initialPagerPage) {
            pagerState.scrollToPage(initialPagerPage)
        }
    }

    // Rebuilt on every page change. Page 1198, for example, yields the month two before the
    // current one. The header label and the card height both read this value.
    val currentCalendar = remember(pagerState.currentPage) {
        CalendarDateUtils.createMidnightMondayCalendar().apply {
            firstDayOfWeek = INJECTION_FIRST_DAY_OF_WEEK
            add(Calendar.MONTH, pagerState.currentPage - 1200)
        }
    }

    // A five-row month gives 9*2 + 36 + 40*5 = 254dp, and a six-row month gives 294dp.
    val calendarContentHeight = remember(pagerState.currentPage) {
        val rows = weeksInMonth(currentCalendar)
        GRID_INSET * 2 + WEEKDAY_ROW_HEIGHT + CALENDAR_ROW_HEIGHT * rows
    }

    // Only scrolls while a previous page exists, so the pager is never asked for page -1. The
    // enabled flag in the header separately blocks clicks outside the selectable range.
    val onPrevMonthClick = remember(pagerState.currentPage) {
        {
            if (pagerState.currentPage > 0) {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                }
            }
        }
    }

    // Mirrors the previous-month handler. 2400 is the last valid index of the 2401 pages.
    val onNextMonthClick = remember(pagerState.currentPage) {
        {
            if (pagerState.currentPage < 2400) {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
            }
        }
    }

    // Null when no date contributes a page. The arrows then fall back to the pager's own bounds of
    // 0 and 2400. These flags gate only the header buttons, not swiping.
    val selectablePageRange = remember(properties, dayStates, selectedCalendar) {
        selectablePageRange(properties.minimumDate, properties.maximumDate, dayStates, selectedCalendar)
    }
    val canGoPrev = if (selectablePageRange != null) {
        pagerState.currentPage > selectablePageRange.first
    } else {
        pagerState.currentPage > 0
    }
    val canGoNext = if (selectablePageRange != null) {
        pagerState.currentPage < selectablePageRange.last
    } else {
        pagerState.currentPage < 2400
    }

    // Everything below renders with a font scale capped at MAX_CALENDAR_FONT_SCALE.
    InjectionCalendarFontScale {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
                .testTag(TAG_INJECTION_CALENDAR),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            InjectionCalendarMonthHeader(
                month = currentCalendar,
                canPrev = canGoPrev,
                canNext = canGoNext,
                onPrevClick = onPrevMonthClick,
                onNextClick = onNextMonthClick,
            )

            Spacer(modifier = Modifier.height(8.dp))

            InjectionCalendarPager(
                pagerState = pagerState,
                calendarContentHeight = calendarContentHeight,
                properties = properties,
                selectedCalendar = selectedCalendar,
                decoration = decoration,
                onDateSelected = onDateSelected,
            )
        }
    }
}

/** Caps the font scale of [content] at [MAX_CALENDAR_FONT_SCALE]. */
@Composable
private fun InjectionCalendarFontScale(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    // A user scale of 2.0 is replaced by Density(density.density, 1.3), which keeps the pixel
    // density and lowers only the text scale. Scales up to 1.3 pass through untouched.
    if (density.fontScale <= MAX_CALENDAR_FONT_SCALE) {
        content()
        return
    }
    CompositionLocalProvider(
        LocalDensity provides Density(density.density, MAX_CALENDAR_FONT_SCALE),
    ) {
        content()
    }
}

/**
 * Each page builds its own month from its page index instead of reusing the parent's
 * currentCalendar, so neighbouring pages shown during a swipe draw their own month. The card
 * height is the parent's value for the current page. Null day clicks are dropped, and any other
 * click is reported as a yyyy-MM-dd key.
 */
@Composable
private fun InjectionCalendarPager(
    pagerState: PagerState,
    calendarContentHeight: Dp,
    properties: CalendarPropertiesCompose,
    selectedCalendar: Calendar?,
    decoration: InjectionCalendarDecoration,
    onDateSelected: (String) -> Unit,
) {
    val borderColor = colorResource(R.color.injection_calendar_card_border)
    val cardShape = RoundedCornerShape(8.dp)

    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CALENDAR_CARD_INSET)
            .clip(cardShape)
            .border(1.dp, borderColor, cardShape)
            .height(calendarContentHeight),
    ) { page ->
        val monthCalendar = CalendarDateUtils.createMidnightMondayCalendar().apply {
            firstDayOfWeek = INJECTION_FIRST_DAY_OF_WEEK
            add(Calendar.MONTH, page - 1200)
        }

        MonthGridCompose(
            calendarMonth = monthCalendar,
            selectedDate = selectedCalendar,
            eventDays = emptyList(),
            calendarProperties = properties,
            onDayClick = { it?.let { date -> onDateSelected(date.toDateKey()) } },
            decoration = decoration,
        )
    }
}

/**
 * Shows the month name between two arrows. A disabled arrow gets the disabled tint and also has
 * its click blocked.
 */
@Composable
private fun InjectionCalendarMonthHeader(
    month: Calendar,
    canPrev: Boolean,
    canNext: Boolean,
    onPrevClick: () -> Unit,
    onNextClick: () -> Unit,
) {
    val monthLabelColor = colorResource(R.color.injection_month_label)
    val disabledNavColor = colorResource(R.color.injection_calendar_nav_disabled)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(MONTH_HEADER_HEIGHT)
            .padding(horizontal = CALENDAR_CARD_INSET),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MonthNavButton(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = stringResource(R.string.injection_calendar_previous_month),
            tint = if (canPrev) monthLabelColor else disabledNavColor,
            enabled = canPrev,
            testTag = TAG_INJECTION_CALENDAR_PREV,
            onClick = onPrevClick,
        )

        Text(
            modifier = Modifier
                .weight(
                    weight = 1f,
                )
                .testTag(TAG_INJECTION_CALENDAR_MONTH_LABEL),
            text = formatMonthYear(month),
            fontSize = dimensionResource(DesignR.dimen.hds_bottomsheet_text_title_font_size)
                .value.sp,
            fontWeight = FontWeight.Bold,
            color = monthLabelColor,
            textAlign = TextAlign.Center,
        )

        MonthNavButton(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = stringResource(R.string.injection_calendar_next_month),
            tint = if (canNext) monthLabelColor else disabledNavColor,
            enabled = canNext,
            testTag = TAG_INJECTION_CALENDAR_NEXT,
            onClick = onNextClick,
        )
    }
}

/**
 * A 48dp clickable box around a 20dp icon. When enabled is false, clickable does not invoke
 * onClick.
 */
@Composable
private fun MonthNavButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    contentDescription: String,
    tint: Color,
    enabled: Boolean,
    testTag: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .testTag(testTag)
            .clickable(
                enabled = enabled,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(20.dp),
            tint = tint,
        )
    }
}

/**
 * Decides which days inside the min..max window count toward the navigable range: days without a
 * state, NORMAL days and SELECTED days do. The when is exhaustive, so adding an InjectionDayState
 * constant fails compilation here until it is classified.
 */
private fun isSelectableState(state: InjectionDayState?): Boolean {
    return when (state) {
        null,
        InjectionDayState.NORMAL,
        InjectionDayState.SELECTED,
        -> true

        InjectionDayState.ALREADY_LOGGED,
        InjectionDayState.NOT_SELECTABLE,
        InjectionDayState.OUT_OF_RANGE,
        -> false
    }
}

/**
 * displayMonth is parsed strictly as yyyy-MM, and null, blank or invalid input falls back to page
 * 1200. The clamp pins months more than 1200 away to page 0 or page 2400.
 */
internal fun calculateInitialPage(displayMonth: String?): Int {
    val targetMonth = displayMonth?.let { parseDate(it, YYYY_MM_MONTH_ONLY) }
    val page = if (targetMonth != null) {
        1200 + monthsBetween(CalendarDateUtils.createMidnightMondayCalendar(), targetMonth)
    } else {
        1200
    }
    return page.coerceIn(0, 2400)
}

/**
 * Collects pages from three sources: selectable days in the min..max window (only when both bounds
 * are set and min is not after max), every dayStates key whatever its state, and the selected
 * date. It returns the span from the lowest to the highest page, with any gaps included. For
 * example, a window of this month through two months ahead gives 1200..1202, and an ALREADY_LOGGED
 * key five months back widens it to 1195..1202.
 */
internal fun selectablePageRange(
    minimumDate: Calendar?,
    maximumDate: Calendar?,
    dayStates: Map<String, InjectionDayState>,
    selectedCalendar: Calendar?,
): IntRange? {
    val currentCalendar = CalendarDateUtils.createMidnightMondayCalendar()
    val selectablePages = mutableListOf<Int>()
    val min = minimumDate
    val max = maximumDate

    if (min != null && max != null && !min.after(max)) {
        // Cloned so that stepping forward does not change the remembered minimumDate held in
        // properties.
        val date = min.clone() as Calendar
        var scannedDays = 0
        // One page is added per scanned day, so the list holds many duplicates. Only its minimum
        // and maximum matter.
        while (!date.after(max) && scannedDays < MAX_SELECTABLE_WINDOW_DAYS) {
            if (isSelectableState(dayStates[date.toDateKey()])) {
                date.toPageIndex(currentCalendar)?.let(selectablePages::add)
            }
            date.add(Calendar.DATE, 1)
            scannedDays += 1
        }
    }

    // Keys are added even when their state is not selectable, and keys that fail the strict parse
    // are skipped.
    dayStates.keys.forEach { dateKey ->
        val dayCalendar = parseDate(dateKey, "yyyy-MM-dd")
        if (dayCalendar != null) {
            dayCalendar.toPageIndex(currentCalendar)?.let(selectablePages::add)
        }
    }

    selectedCalendar?.toPageIndex(currentCalendar)?.let(selectablePages::add)

    // With no page collected, the caller gets null.
    val minPage = selectablePages.minOrNull() ?: return null
    val maxPage = selectablePages.max()
    return minPage..maxPage
}

/**
 * Inverts the page-to-month mapping. Dates more than 1200 months from now return null and are left
 * out.
 */
private fun Calendar.toPageIndex(currentCalendar: Calendar): Int? {
    return (1200 + monthsBetween(currentCalendar, this))
        .takeIf { it in 0..2400 }
}

/** The yyyy-MM-dd key under which dayStates hold this day. */
internal fun Calendar.toDateKey(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time)

/**
 * Parsing is non-lenient, so an input such as 2024-13-01 fails instead of rolling over into the
 * next year. Locale.US fixes the digits and symbols. Blank input and ParseException both give
 * null, and a successful parse sets its time onto a calendar from CalendarDateUtils.
 */
private fun parseDate(dateString: String, format: String): Calendar? {
    if (dateString.isBlank()) {
        return null
    }

    return try {
        SimpleDateFormat(format, Locale.US).apply {
            isLenient = false
        }.parse(dateString)?.let { date ->
            CalendarDateUtils.createMidnightMondayCalendar().apply {
                time = date
            }
        }
    } catch (_: ParseException) {
        null
    }
}

/** Number of week rows [month] spans, counted from its first day of week. */
fun weeksInMonth(month: Calendar): Int {
    val firstDayOfMonth = month.clone() as Calendar
    firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1)
    val dayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK)
    val firstDayOfWeek = month.firstDayOfWeek
    // Gives the offset from the week start to day 1, in the range 0..6. With a Wednesday (4) and a
    // Sunday start (1), the offset is 3.
    val dayOffset = (dayOfWeek - firstDayOfWeek).let {
        if (dayOfWeek < firstDayOfWeek) it + 7 else it
    }
    // Ceiling division of the leading blanks plus the days by 7. A 31-day month with offset 3
    // gives 40/7 = 5 rows, with offset 5 gives 42/7 = 6 rows, and a 28-day February with offset 0
    // gives 34/7 = 4 rows.
    return (dayOffset + firstDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7
}
