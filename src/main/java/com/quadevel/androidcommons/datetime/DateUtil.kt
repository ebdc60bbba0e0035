package com.quadevel.androidcommons.datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    /**
     * Formats the time with the given pattern, e.g. ("dd MMM yyyy", 0L) -> "01 Jan 1970" in UTC.
     */
    @JvmStatic
    fun getDateWithCustomFormat(locale: Locale, format: String, timeInMillis: Long): String =
        SimpleDateFormat(format, locale).format(Date(timeInMillis))

    /**
     * Today's day of the week in upper-case English, e.g. "MONDAY", as schedules name days.
     */
    @JvmStatic
    fun getCurrentDayOfWeek(): String =
        SimpleDateFormat("EEEE", Locale.ENGLISH).format(Calendar.getInstance().time).uppercase(Locale.ENGLISH)
}
