package com.quadevel.doctor.schedules.presentation.ui

import android.content.Context
import com.quadevel.doctor.R
import java.util.Calendar

/**
 * The weekly recurrence rule of a shift (RRULE text such as
 * "FREQ=WEEKLY;BYDAY=MO,WE;UNTIL=20270101T000000Z") and the week days it repeats on. Days are
 * Calendar.DAY_OF_WEEK numbers, as WidgetDayPicker gives them (Sunday 1 ... Saturday 7).
 */
object ShiftRecurrenceRule {

    private const val BY_DAY = "BYDAY"

    private val dayCodes = mapOf(
        Calendar.SUNDAY to "SU", Calendar.MONDAY to "MO", Calendar.TUESDAY to "TU",
        Calendar.WEDNESDAY to "WE", Calendar.THURSDAY to "TH", Calendar.FRIDAY to "FR",
        Calendar.SATURDAY to "SA"
    )

    private val dayNames = mapOf(
        Calendar.SUNDAY to R.string.day_sunday, Calendar.MONDAY to R.string.day_monday,
        Calendar.TUESDAY to R.string.day_tuesday, Calendar.WEDNESDAY to R.string.day_wednesday,
        Calendar.THURSDAY to R.string.day_thursday, Calendar.FRIDAY to R.string.day_friday,
        Calendar.SATURDAY to R.string.day_saturday
    )

    /** Weekly rule on [days] up to [until] (RRULE UNTIL text). */
    fun weeklyRule(days: Set<Int>, until: String): String =
        "FREQ=WEEKLY;$BY_DAY=${byDay(days)};UNTIL=$until"

    private fun byDay(days: Set<Int>): String = days.sorted().mapNotNull { dayCodes[it] }.joinToString(",")

    /** The week days of the rule's BYDAY part, in the order written; none for a rule without one. */
    fun parseDays(rule: String): List<Int> {
        val byDay = rule.split(';').firstOrNull { it.startsWith("$BY_DAY=") } ?: return emptyList()
        val codes = byDay.removePrefix("$BY_DAY=").split(',')
        return codes.mapNotNull { code -> dayCodes.entries.firstOrNull { it.value == code.trim() }?.key }
    }

    /** The rule with its BYDAY part set to [days]; other parts (FREQ, UNTIL ...) are kept. */
    fun buildRecurrenceRule(rule: String?, days: Set<Int>): String {
        if (rule.isNullOrEmpty()) return "FREQ=WEEKLY;$BY_DAY=${byDay(days)}"
        val parts = rule.split(';').filter { !it.startsWith("$BY_DAY=") }.toMutableList()
        parts.add(1.coerceAtMost(parts.size), "$BY_DAY=${byDay(days)}")
        return parts.joinToString(";")
    }

    /** The days' names, week order from Sunday, joined with ", ". */
    fun formatDays(context: Context?, days: Set<Int>): String =
        days.sorted().mapNotNull { day -> dayNames[day]?.let { context?.getString(it) } }.joinToString(", ")

    /** The label of the repeat check box: the same day names. */
    fun getRepeatDaysText(context: Context?, days: Set<Int>): String = formatDays(context, days)
}
