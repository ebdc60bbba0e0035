/*
 * Renders one day cell of a Compose calendar grid as a circle holding the day number. The
 * composable merges the position flags, an optional event day, the calendar properties and an
 * optional decoration's per-day state into one effective state. It then derives selectability, a
 * before-minimum flag, colors, strike-through and font weight through the top-level helpers below.
 * Selection overrides the decoration's state. When a decoration is present the circle is smaller,
 * labels use their own color resources, and days before the minimum date are struck through.
 * Clicks are enabled only for selectable days and hand the day's Calendar to the caller.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.isSameDay

import java.util.Calendar

@Composable
fun CalendarDayCompose(
    calendar: Calendar?,
    position: CalendarDayPosition,
    eventDay: EventDayCompose?,
    calendarProperties: CalendarPropertiesCompose,
    onDayClick: (calendar: Calendar?) -> Unit,
    calendarDecoration: InjectionCalendarDecoration?
) {
    val isCurrentMonth = position.isCurrentMonth
    val isSelected = position.isSelected
    val isToday = position.isToday
    // Without a decoration every day is treated as NORMAL, so only properties, event day and range
    // decide how it looks.
    val injectionDayState = calendarDecoration?.getDayState(calendar) ?: InjectionDayState.NORMAL
    // A null calendar yields an empty label, which also makes the test tag "calendar_day_".
    val dayTextValue = calendar?.get(Calendar.DAY_OF_MONTH)?.toString() ?: ""
    
    // Determine effective injection day state
    val effectiveDayState = if (isSelected) InjectionDayState.SELECTED else injectionDayState
    // Each remember block recomputes only when one of its listed keys changes.
    val isSelectability = remember(calendar, isSelected, isToday, eventDay, calendarProperties, effectiveDayState) {
        isDaySelectable(calendar, effectiveDayState, eventDay, calendarProperties)
    }
    val isBeforeMinDate = remember(calendarProperties, calendar, calendarDecoration) {
        isBeforeMinDate(calendar, calendarProperties, calendarDecoration)
    }
    val contentColor = remember(eventDay, calendar, isSelected, isToday, calendarProperties, effectiveDayState, isBeforeMinDate) {
        contentColor(isSelected, calendarProperties, isSelectability, isCurrentMonth, eventDay, effectiveDayState, calendarDecoration)
    }
    val backgroundColor = remember(calendarProperties, eventDay, calendar, isSelected, isToday, effectiveDayState) {
        // The today tint is passed only when no decoration is set, so decorated calendars never
        // tint today.
        backgroundColor(isSelected, isToday && calendarDecoration == null, calendarProperties, effectiveDayState, calendarDecoration)
    }
    val testTag = "calendar_day_$dayTextValue"
    // Being before the minimum date takes precedence over the state-based decoration from get.
    val textDecoration = remember(effectiveDayState, isBeforeMinDate) {
        when {
            isBeforeMinDate -> TextDecoration.LineThrough
            else -> get(effectiveDayState)
        }
    }
    val finalDayLabelColor = dayLabelColor(isSelected, effectiveDayState, isBeforeMinDate, isSelectability, calendarDecoration, contentColor)

    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .testTag(testTag)
            .clickable(
                enabled = isSelectability,
                onClick = { onDayClick(calendar)}
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(if (calendarDecoration != null) 32.dp else 36.dp)
                .background(
                    color = backgroundColor,
                    shape = CircleShape
                )
                .then(
                    if (isToday && calendarDecoration == null && !isSelected)
                        Modifier.padding(1.dp)
                    else Modifier
                )
                .background(
                    color = Color.Transparent,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
                Text(
                    text = dayTextValue,
                    color = finalDayLabelColor,
                    fontSize = 14.sp,
                    fontWeight = dayFontWeight(isSelected, isToday && calendarDecoration == null, effectiveDayState, calendarDecoration),
                    textDecoration = textDecoration
                )
        }
    }
}

/**
 * This is composable because colorResource reads theme resources. Selected and already-logged days
 * keep contentColor. Otherwise, with a decoration, the label color comes from resources: before
 * the window, then not selectable, then selectable.
 */
@Composable
private fun dayLabelColor(
    isSelected: Boolean,
    effectiveDayState: InjectionDayState,
    isBeforeMinDate: Boolean,
    isSelectability: Boolean,
    calendarDecoration: InjectionCalendarDecoration?,
    contentColor: Color
): Color {
    var finalDayLabelColor = contentColor
    if (!isSelected && effectiveDayState != InjectionDayState.ALREADY_LOGGED) {
        finalDayLabelColor = when {
            isBeforeMinDate -> colorResource(R.color.injection_day_before_window)
            calendarDecoration != null && !isSelectability -> colorResource(R.color.injection_day_after_today)
            calendarDecoration != null && isSelectability -> colorResource(R.color.injection_day_selectable)
            else -> contentColor
        }
    }
    return finalDayLabelColor
}

/**
 * Branches are checked in order, so selection wins over logged, and logged wins over today.
 */
fun backgroundColor(
    isSelected: Boolean,
    isToday: Boolean,
    calendarProperties: CalendarPropertiesCompose,
    dayState: InjectionDayState,
    calendarDecoration: InjectionCalendarDecoration?
) = when {
    isSelected -> calendarProperties.selectedDayBackgroundColor
    // Without a decoration, a default InjectionCalendarDecoration supplies the logged color.
    dayState == InjectionDayState.ALREADY_LOGGED -> calendarDecoration?.loggedDayBackgroundColor ?: InjectionCalendarDecoration().loggedDayBackgroundColor
    // Today gets its color at 10% opacity as a soft tint.
    isToday -> calendarProperties.todayColor.copy(alpha = 0.1f)
    else -> Color.Transparent
}

/**
 * The first matching branch wins. Selection and logged state come before any disabled check, and
 * out-of-month coloring applies only to selectable days.
 */
fun contentColor(
    isSelected: Boolean,
    calendarProperties: CalendarPropertiesCompose,
    isSelectabilityChange: Boolean,
    isCurrentMonth: Boolean,
    eventDay: EventDayCompose?,
    dayState: InjectionDayState,
    calendarDecoration: InjectionCalendarDecoration?
) = when {
    isSelected -> calendarProperties.selectedDayTextColor
    dayState == InjectionDayState.ALREADY_LOGGED -> calendarDecoration?.loggedDayTextColor ?: InjectionCalendarDecoration().loggedDayTextColor
    dayState == InjectionDayState.NOT_SELECTABLE -> calendarProperties.disabledDaysLabelsColor
    dayState == InjectionDayState.OUT_OF_RANGE -> calendarProperties.disabledDaysLabelsColor
    !isSelectabilityChange -> calendarProperties.disabledDaysLabelsColor
    !isCurrentMonth -> calendarProperties.anotherMonthsDaysLabelsColor
    eventDay?.isAvailable == false -> calendarProperties.disabledDaysLabelsColor
    else -> calendarProperties.daysLabelsColor
}

/**
 * Logged and not-selectable days are struck through. OUT_OF_RANGE and every other state are not.
 */
fun get(dayState: InjectionDayState) = when (dayState) {
    InjectionDayState.ALREADY_LOGGED -> TextDecoration.LineThrough
    InjectionDayState.NOT_SELECTABLE -> TextDecoration.LineThrough
    else -> TextDecoration.None
}

/**
 * With a decoration: SemiBold if selected, Medium if logged, else Normal. Without one: Bold for
 * today or selected.
 */
fun dayFontWeight(
    isSelected: Boolean,
    isTodayWithoutDecoration: Boolean,
    resolvedState: InjectionDayState,
    calendarDecoration: InjectionCalendarDecoration?
): FontWeight = when {
    calendarDecoration != null -> when {
        isSelected -> FontWeight.SemiBold
        resolvedState == InjectionDayState.ALREADY_LOGGED -> FontWeight.Medium
        else -> FontWeight.Normal
    }
    else -> if (isTodayWithoutDecoration || isSelected) FontWeight.Bold else FontWeight.Normal
}

/**
 * This only applies when both a calendar and a decoration exist. For example, with the minimum at
 * the 10th, the 9th gives true, while the 10th at any hour gives false because of the same-day
 * check.
 */
fun isBeforeMinDate(
    calendar: Calendar?,
    calendarProperties: CalendarPropertiesCompose,
    injectionDecoration: InjectionCalendarDecoration?
) = when {
        calendar != null && injectionDecoration != null -> {
            val minDate = calendarProperties.minimumDate
            minDate != null && (calendar.before(minDate) && !isSameDay(calendar, minDate))
        }
        else -> false
    }

/**
 * Blocking states and an unavailable event day reject the day before the date range is consulted.
 * A missing minimum or maximum leaves that side unbounded.
 */
fun isDaySelectable(
    calendar: Calendar?,
    resolvedState: InjectionDayState,
    eventDay: EventDayCompose?,
    calendarProperties: CalendarPropertiesCompose
): Boolean {
    if (resolvedState == InjectionDayState.NOT_SELECTABLE ||
        resolvedState == InjectionDayState.OUT_OF_RANGE ||
        resolvedState == InjectionDayState.ALREADY_LOGGED) {
        return false
    }
    if (eventDay?.isAvailable == false) return false
    return isOnOrAfterMin(calendar, calendarProperties.minimumDate) &&
            isOnOrBeforeMax(calendar, calendarProperties.maximumDate)
}

private fun isOnOrAfterMin(calendar: Calendar?, minimumDate: Calendar?): Boolean {
    if (minimumDate == null) return true
    // after compares exact instants, so the same-day check lets an earlier hour on the minimum day
    // pass. For example, 08:00 on the 10th against a 09:00 minimum on the 10th is accepted.
    return calendar != null && calendar.after(minimumDate) || isSameDay(calendar, minimumDate)
}

/**
 * Checks if the date is on or before the maximum date
 */
private fun isOnOrBeforeMax(calendar: Calendar?, maximumDate: Calendar?): Boolean {
    if (maximumDate == null) return true
    // Mirrors isOnOrAfterMin: a later hour on the maximum day still counts as on or before it.
    return calendar != null && calendar.before(maximumDate) || isSameDay(calendar, maximumDate)
}
