/*
 * Provides month-range constants and Calendar helpers for a month grid. The constants define month
 * indexes with the start in the middle, and buildMonthGrid lays any date's month into a fixed
 * 42-cell grid.
 */
package com.quadevel.androidcommons.compose.view

import java.util.Calendar

object CalendarDateUtils {
    private const val NUMBER_OF_YEARS = 200
    private const val MONTHS_IN_YEAR = 12
    /**
     * 200 years of months plus one gives 2401 indexes.
     */
    const val CALENDAR_SIZE: Int = NUMBER_OF_YEARS * MONTHS_IN_YEAR + 1
    /**
     * Index 1200 is the middle, leaving 100 years of months on each side.
     */
    const val FIRST_VISIBLE_PAGE: Int = (NUMBER_OF_YEARS / 2) * MONTHS_IN_YEAR

    /**
     * Creates a Calendar set to midnight (00:00:00.000) with week starting on Monday.
     */
    fun createMidnightMondayCalendar(): Calendar {
        return Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Builds a 42-element month grid aligned to the specified first day of week.
     */
    fun buildMonthGrid(calendar: Calendar, firstDayOfWeek: Int): List<Calendar?> {
        val days = mutableListOf<Calendar?>()
        // The grid works on a clone so the caller's Calendar is not moved.
        val gridCal = calendar.clone() as Calendar
        val targetMonth = calendar.get(Calendar.MONTH)
        
        gridCal.set(Calendar.DAY_OF_MONTH, 1)
        val firstOfMonth = gridCal.get(Calendar.DAY_OF_WEEK)
        // This counts the empty cells before the 1st. With a Monday start (2) and the 1st on a
        // Wednesday (4), it gives 2; with the 1st on a Sunday (1), it gives 7+1-2 = 6.
        val daysBefore = (if (firstOfMonth >= firstDayOfWeek) 0 else 7) + firstOfMonth - firstDayOfWeek
        
        gridCal.add(Calendar.DAY_OF_MONTH, -daysBefore)
        
        while (days.size < 42) {
            // Days from neighbouring months become null. 42 cells are six weeks, enough for any
            // month.
            if (gridCal.get(Calendar.MONTH) == targetMonth) {
                days.add(gridCal.clone() as Calendar)
            } else {
                days.add(null)
            }
            gridCal.add(Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }
}
