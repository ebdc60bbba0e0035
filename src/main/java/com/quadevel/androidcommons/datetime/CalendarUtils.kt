/*
 * Date helpers for schedule availability: they parse "yyyy-MM-dd" strings from
 * ScheduleAvailability entries into calendars from CalendarDateUtils.createMidnightMondayCalendar,
 * then compare, count or format them. Day matching checks year, month and day-of-month only. Dates
 * that fail to parse never raise an error; they count as unavailable.
 */
package com.quadevel.androidcommons.datetime

import com.quadevel.androidcommons.compose.view.CalendarDateUtils
import com.quadevel.androidcommons.widget.schedulewidget.ScheduleAvailability
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/*
 * Calendar Utils handles all calendar related operations.
 */

/**
 * Finds the earliest available date in the schedule list.
 */
internal fun findEarliestAvailableDate(scheduleList: List<ScheduleAvailability>): Calendar? {
    val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    
    val availableDates = scheduleList.filter { it.isAvailable }
    if (availableDates.isEmpty()) return null
    
    // Entries whose date fails to parse rank as Long.MAX_VALUE, so any parseable date wins; if
    // none parse, the first entry is chosen and the parse below yields null.
    val earliestDate = availableDates.minByOrNull { 
        try {
            inputFormat.parse(it.date)?.time ?: Long.MAX_VALUE
        } catch (e: Exception) {
            Long.MAX_VALUE
        }
    }
    
    // Assigning the time replaces the factory calendar's instant but keeps its other settings,
    // such as time zone.
    return earliestDate?.let { availability ->
        try {
            inputFormat.parse(availability.date)?.let { date ->
                val calendar = CalendarDateUtils.createMidnightMondayCalendar()
                calendar.time = date
                calendar
            }
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * Calculates the number of months between two calendar dates.
 */
internal fun monthsBetween(cal1: Calendar, cal2: Calendar): Int {
    // Only the year and month fields count, so Jan 31 to Feb 1 gives 1; an earlier cal2 gives a
    // negative result, e.g. March 2024 to November 2023 is -12 + (10 - 2) = -4.
    return (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR)) * 12 + 
           (cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH))
}

/**
 * Formats a Calendar to "Month Year" format.
 */
internal fun formatMonthYear(calendar: Calendar): String {
    // The month name follows the default locale, e.g. "March 2024" in English.
    val monthYearFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    return monthYearFormat.format(calendar.time)
}

/**
 * Checks if there is availability on a specific calendar day.
 */
internal fun hasAvailabilityOn(calendar: Calendar?, scheduleList: List<ScheduleAvailability>): Boolean {
    if (calendar == null) return false
    
    val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    
    // With duplicate entries for one day, the result is true if any of them is available; entries
    // that fail to parse count as false.
    return scheduleList.any { availability ->
        try {
            inputFormat.parse(availability.date)?.let { date ->
                val availCal = CalendarDateUtils.createMidnightMondayCalendar()
                availCal.time = date
                isSameDay(availCal, calendar) && availability.isAvailable
            } ?: false
        } catch (e: Exception) {
            false
        }
    }
}

/** Checks if two calendar instances represent the same day. */
internal fun isSameDay(calendar: Calendar?, calendar1: Calendar?): Boolean =
    calendar != null && 
    calendar1 != null && 
    calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) &&
    calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH) &&
    calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH)

/** Checks if the given Calendar represents today's date. */
internal fun isToday(calendar: Calendar?): Boolean {
    // Only the date fields are compared, so the time of day on either calendar is ignored.
    val today = CalendarDateUtils.createMidnightMondayCalendar()
    return calendar != null && 
           calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
           calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
           calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
}
