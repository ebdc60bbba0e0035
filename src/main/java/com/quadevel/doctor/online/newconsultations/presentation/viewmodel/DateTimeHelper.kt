/*
 * Formats and parses epoch milliseconds with SimpleDateFormat in the device's default time zone
 * and locale, and works out day labels, time ranges, the current Monday-based week and past or
 * today checks from the current clock. Most helpers build on formatEpochTime and
 * parseDateToMillis. These return "" and -1 on failure instead of throwing, so callers must read
 * those values as errors. No state is held between calls: each call creates its own formatters and
 * calendars and reads the current time itself.
 */
package com.quadevel.doctor.online.newconsultations.presentation.viewmodel

import android.content.Context
import com.quadevel.doctor.R
import com.quadevel.doctor.schedules.domain.model.TimeRange
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import timber.log.Timber

object DateTimeHelper {

    const val DD_MM_YYYY = "dd/MM/yyyy"
    const val DD_MM_YYYY_DASH = "dd-MM-yyyy"
    const val HH_MM = "HH:mm"
    /**
     * A 12-hour clock with an AM/PM marker, unlike HH_MM which is 24-hour.
     */
    const val hh_mm = "hh:mm a"
    const val EE_HH_TIME_FORMAT = "EE, HH:mm"
    /**
     * Gives a short month name, a comma, then a two-digit day.
     */
    const val DD_MM_TIME_FORMAT = "MMM, dd"
    /**
     * A Long, so getWeekRange converts it with toInt before adding it to a Calendar field.
     */
    const val WEEK_DAYS = 7L
    /**
     * Gives eight date digits, a literal T, six time digits and a literal Z;
     * getUntilDateForShiftAddition formats it in UTC.
     */
    const val untilDateFormatForShiftAddition = "yyyyMMdd'T'HHmmss'Z'"
    const val DAY_DD_MM_TIME_FORMAT = "EE, MMM dd"
    const val HH_mm_ss = "HH:mm:ss"
    const val YYYY_MM_DD = "yyyy-MM-dd"

    fun formatEpochTime(
        epoch: Long,
        dateFormat: String,
        locale: Locale = Locale.getDefault()
    ): String {
        // Any exception gives "". For example, an unknown pattern letter makes the
        // SimpleDateFormat constructor throw IllegalArgumentException, which the second catch
        // logs.
        try {
            val sdf = SimpleDateFormat(dateFormat, locale)

            val calendar = Calendar.getInstance().apply {
                timeInMillis = epoch
            }

            return sdf.format(calendar.time)
        } catch (e: ParseException) {
            Timber.d("getFormattedDateFromEpochTime parse Exception ${e.message}")
        } catch (e: Exception) {
            Timber.e("getFormattedDateFromEpochTime parse Exception ${e.message}")
        }
        return ""
    }

    fun parseDateToMillis(date: String, dateFormat: String): Long {
        // Returns -1 on any failure. SimpleDateFormat is lenient by default, so out-of-range
        // fields roll over instead of failing: day 32 of a month becomes day 1 of the next month.
        return try {
            val parsedDate = SimpleDateFormat(dateFormat, Locale.getDefault()).parse(date)
            parsedDate?.time ?: -1
        } catch (e: ParseException) {
            Timber.d("getFormattedDateFromEpochTime parse Exception ${e.message}")
            -1
        } catch (e: Exception) {
            Timber.e("getFormattedDateFromEpochTime parse Exception ${e.message}")
            -1
        }
    }

    fun getFifteenMinutesInMillis(): Long {
        // 15 × 60 × 1000 = 900,000 ms.
        return TimeUnit.MINUTES.toMillis(15)
    }

    fun formatDateWithDay(
        epoch: Long,
        dateFormat: String,
        context: Context
    ): String {
        try {
            val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = epoch
            // The relative label (today, tomorrow or a short weekday) comes first, then the
            // formatted date, with one space between them.
            val weekDay = getRelativeDayLabel(epoch, context)
            return "$weekDay ${sdf.format(calendar.time)}"
        } catch (e: ParseException) {
            Timber.d("getFormattedDateFromEpochTime parse Exception ${e.message}")
        } catch (e: Exception) {
            Timber.e("getFormattedDateFromEpochTime parse Exception ${e.message}")
        }
        return ""
    }

    fun getRelativeDayLabel(epoch: Long, context: Context): String? {
        return try {
            val currentCal = Calendar.getInstance()
            val targetCal = Calendar.getInstance()
            val tomorrowCal = Calendar.getInstance()

            targetCal.timeInMillis = epoch
            // Adding a day through Calendar carries over month and year ends, so on the last day
            // of a year "tomorrow" is day 1 of the next year.
            tomorrowCal.add(Calendar.DAY_OF_MONTH, 1)

            when {
                // Both YEAR and DAY_OF_YEAR must match, so the same day one year apart is not
                // labelled today.
                currentCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR) &&
                    currentCal.get(Calendar.DAY_OF_YEAR) == targetCal.get(Calendar.DAY_OF_YEAR) ->
                    context.resources.getString(R.string.todayDay)

                tomorrowCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR) &&
                    tomorrowCal.get(Calendar.DAY_OF_YEAR) == targetCal.get(Calendar.DAY_OF_YEAR) ->
                    context.resources.getString(R.string.tomorrowDay)

                else -> SimpleDateFormat("EEE", Locale.getDefault()).format(targetCal.time)
            }
        } catch (e: Exception) {
            Timber.d("Exception in getDateFromString $e")
            null
        }
    }


    fun getOneDayInMillis(): Long {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        return TimeUnit.DAYS.toMillis(1)
    }

    fun getMinutesUntil(timestampMillis: Long): String {
        // Each timestamp is cut down to whole minutes before subtracting, so the result is a count
        // of minutes. For example, now 10:00:59 and a target of 10:05:00 give 5 mins, although
        // only 4 m 01 s remain.
        val diffInMillis = TimeUnit.MILLISECONDS.toMinutes(timestampMillis) -
                TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
        // Zero or a past timestamp gives "", so callers show nothing rather than "0 mins".
        return if (diffInMillis > 0) {
            "$diffInMillis mins"
        } else {
            ""
        }
    }

    fun formatTimeRange(startEpoch: Long, endEpoch: Long): String {
        // Both ends use the 24-hour HH_MM pattern, for example "09:00 - 09:30".
        val start = formatEpochTime(startEpoch, HH_MM)
        val end = formatEpochTime(endEpoch, HH_MM)
        return "$start - $end"
    }

    fun formatTimeRangeLabel(startEpoch: Long, endEpoch: Long): String {
        val start = formatEpochTime(startEpoch, HH_MM)
        val end = formatEpochTime(endEpoch, HH_MM)
        return "$start - $end"
    }

    fun getUntilDateForShiftAddition(startTime: Long): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = startTime
            // Calendar clamps the day when the target month is shorter, so the 31st plus six
            // months landing in a 30-day month becomes the 30th.
            add(Calendar.MONTH, 6)
        }
        // The 'Z' is a quoted literal in the pattern, so the digits are formatted in UTC to match
        // it.
        return SimpleDateFormat(untilDateFormatForShiftAddition, Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(calendar.time)
    }

    fun getWeekRange(): TimeRange {
        val startOfWeek = getWeekStartMillis()
        // Seven calendar days after the week start, e.g. Monday 00:00 gives the next
        // Monday 00:00.
        val endOfWeek = Calendar.getInstance().apply {
            timeInMillis = startOfWeek
            // Adding calendar days keeps the wall-clock time, so a week that spans a
            // daylight-saving change is not exactly 7 × 24 hours.
            add(Calendar.DAY_OF_MONTH, WEEK_DAYS.toInt())
        }.timeInMillis
        Timber.d("getWeekStartAndEndDate -> startTime: $startOfWeek  - endTime: $endOfWeek")
        return TimeRange(startOfWeek, endOfWeek)
    }


    fun getWeekStartMillis(): Long {
        val currentDateCalendar = Calendar.getInstance()
        val dayOfWeek = currentDateCalendar.get(Calendar.DAY_OF_WEEK)
        Timber.d("dayOfWeek -> dayOfWeek: $dayOfWeek")

        // Formatting to a day-only pattern and parsing it back drops the time of day, which leaves
        // local midnight of today as the base.
        val currentDate = formatEpochTime(currentDateCalendar.timeInMillis , DD_MM_YYYY)
        Timber.d("currentDate -> currentDate: $currentDate")
        val currentTime = parseDateToMillis(currentDate, DD_MM_YYYY)
        Timber.d("currentTime -> currentTime: $currentTime")
        return Calendar.getInstance().apply {
            timeInMillis = currentTime
            // Steps back to Monday. For example, Wednesday (DAY_OF_WEEK 4) gives an offset of 2,
            // and Sunday (1) gives 6.
            add(Calendar.DAY_OF_MONTH, -mondayBasedDayOffset(dayOfWeek))
        }.timeInMillis
    }

    private fun mondayBasedDayOffset(dayOfWeek: Int): Int {
        // Calendar numbers Sunday as 1 through Saturday as 7, so dayOfWeek - 2 makes Monday 0, and
        // Sunday is set to 6 by hand.
        return if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2
    }


    fun getDayOfWeek(millisTime: Long): Int {
        val calendar = Calendar.getInstance().apply { timeInMillis = millisTime }
        // Returns Calendar's numbering, Sunday = 1 through Saturday = 7, in the default time zone.
        return calendar.get(Calendar.DAY_OF_WEEK)
    }


    fun isPastDateExcludingToday(startTime: Long): Boolean {
        // True only for instants before now that fall on an earlier local calendar day; an earlier
        // time today gives false.
        return !isSameDay(startTime) && isPast(startTime)
    }

    fun isSameDay(epochTime: Long): Boolean {
        // Compares local calendar dates as dd/MM/yyyy strings, so the time of day is ignored.
        val date1 = formatEpochTime(epochTime, DD_MM_YYYY)
        val date2 = formatEpochTime(System.currentTimeMillis(), DD_MM_YYYY)
        return date1 == date2
    }

    fun isPast(startTime: Long): Boolean {
        // Strictly earlier than now; a value equal to the current millisecond is not past.
        return startTime < System.currentTimeMillis()
    }

}
