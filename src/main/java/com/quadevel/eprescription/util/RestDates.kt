package com.quadevel.eprescription.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object RestDates {

    private val JAKARTA: TimeZone = TimeZone.getTimeZone("Asia/Jakarta")
    private const val LOCAL_DATE_PATTERN = "yyyy-MM-dd"

    // A fresh, strict formatter per call.
    private fun newDateFormat(timeZone: TimeZone): SimpleDateFormat =
        SimpleDateFormat(LOCAL_DATE_PATTERN, Locale.US).apply {
            // The zone is set on both the calendar and the format, so parse and format agree.
            // Locale.US keeps ASCII digits under any device locale.
            calendar = GregorianCalendar(timeZone, Locale.US)
            this.timeZone = timeZone
            isLenient = false
        }

    @JvmStatic
    @JvmOverloads
    fun formatDate(millis: Long, timeZone: TimeZone = TimeZone.getDefault()): String =
        newDateFormat(timeZone).format(millis)

    /**
     * Parses a strict yyyy-MM-dd date to epoch millis in [timeZone], or null if it is not a valid,
     * strictly round-trip-matching wall-clock date (rejects non-ISO shapes like 2026-5-7,
     * 2026-05-07T00:00:00Z, and Feb-30 rollovers). Parse failure never throws to caller.
     */
    @JvmStatic
    @JvmOverloads
    fun parseDate(date: String?, timeZone: TimeZone = TimeZone.getDefault()): Long? {
        if (date.isNullOrEmpty()) return null
        val sdf = newDateFormat(timeZone)
        // Any parse failure degrades to null.
        val parsed = runCatching { sdf.parse(date) }.getOrNull() ?: return null
        // A strict parse still accepts "2026-5-7". Formatting it again gives "2026-05-07", which
        // differs from the input, so the result is null.
        return if (sdf.format(parsed) == date) parsed.time else null
    }

    /** Epoch millis in [timeZone] of the day resolved by [resolveLocalDate]. */
    @JvmStatic
    @JvmOverloads
    fun resolveLocalDateMillis(
        apiLocalDate: String?,
        consultedAtMillis: Long,
        timeZone: TimeZone = TimeZone.getDefault()
    ): Long? = resolveLocalDate(apiLocalDate, consultedAtMillis)?.let { parseDate(it, timeZone) }

    /** Present-or-derived wall-clock day string (yyyy-MM-dd) for a consultedAt instant. */
    @JvmStatic
    fun resolveLocalDate(apiLocalDate: String?, consultedAtMillis: Long): String? = when {
        // A valid API date (checked in the default zone) is returned unchanged. Otherwise the day
        // comes from consultedAt in Jakarta, and zero or negative millis give null.
        apiLocalDate != null && parseDate(apiLocalDate) != null -> apiLocalDate
        consultedAtMillis > 0L -> jakartaDayOf(consultedAtMillis)
        else -> null
    }

    /** Parses a yyyy-MM-dd day string to that day's Asia/Jakarta midnight (absolute epoch millis). */
    @JvmStatic
    fun parseJakartaDay(local: String): Long? = parseDate(local, JAKARTA)

    /** Formats an instant's logical day in Asia/Jakarta as yyyy-MM-dd. */
    @JvmStatic
    fun jakartaDayOf(instantMillis: Long): String = formatDate(instantMillis, JAKARTA)

    /** Millis of the last day of a span of [days] days starting on the day of [startMillis]. */
    @JvmStatic
    @JvmOverloads
    fun addDaysMillis(startMillis: Long, days: Int, timeZone: TimeZone = TimeZone.getDefault()): Long = Calendar.getInstance(timeZone).run {
        // days = 1 returns startMillis itself, and days = 3 starting on the 10th gives the 12th.
        // The time of day is kept, and days = 0 gives the previous day.
        timeInMillis = startMillis
        // The start day counts as the first day.
        add(Calendar.DATE, days - 1)
        timeInMillis
    }

    fun getJakartaTimeZone(): TimeZone = JAKARTA
}
