package com.quadevel.eprescription.util

import android.content.Context
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.QuadeVelDateTimeFormatter
import com.quadevel.androidcommons.datetime.TimeUtil
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.ui.AgeCalculator
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * Lower-case hh is the 12-hour clock with no AM/PM marker, so 13:05 and 01:05 both print as
     * 01:05.
     */
    const val HH_MM_FORMAT = "hh:mm"
    const val HH_MM_24_HOURS_FORMAT = "HH:mm"
    const val DDD_DD_MMM_FORMAT = "EEE, dd MMM"
    const val MMM_DD_YYYY_FORMAT = "MMM dd, yyyy"
    const val DD_MM_YYYY_HH_MM_FORMAT = "dd MMM yyyy hh:mm"
    const val DD_MM_YYYY_FORMAT = "dd MMMM yyyy"
    const val DD_MMM_YYYY_HH_MM_FORMAT = "dd MMM yyyy, hh:mm"
    /**
     * The quoted 'Z' is literal text, not a zone. A formatter using this pattern must be set to
     * UTC itself, or it prints local time labelled Z.
     */
    const val YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    /**
     * Returns the epoch millis of today at 00:00:00 local time (milliseconds are kept).
     */
    private fun getStartOfToday(): Long {
        // Uses the device's default time zone, so "today" follows the device clock.
        val todayStart = Calendar.getInstance()
        todayStart[Calendar.HOUR_OF_DAY] = 0 // at 0 hour
        todayStart[Calendar.MINUTE] = 0
        todayStart[Calendar.SECOND] = 0
        return todayStart.timeInMillis
    }

    fun getAgeFromDateOfBirth(prescriptionAcquirer: PrescriptionAcquirer?): String {
        return prescriptionAcquirer?.dateOfBirth?.let {
            if (it.isNotEmpty()) {
                // Returns an empty string when there is no acquirer, no or empty date of birth, or
                // no computable age. Only whole years are returned.
                AgeCalculator.calculateAge(it)?.years?.toString() ?: ""
            } else {
                ""
            }
        } ?: ""
    }

    /**
     * Format the Date into dd/MM/yyyy.
     *
     * @param [date] the date
     * @return the date as dd/MM/yyyy format
     */
    fun formatDateSlashed(date: Long): String {
        // Uses the default locale and time zone, so the same millis can print as a different day
        // on another device.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return dateFormat.format(Date(date))
    }


    private const val TIME_IN_MILLLIS_7_DAYS = 7 * 24 * 60 * 60 * 1000L
    private const val TIME_IN_MILLIS_HOURS_24 = 24 * 60 * 60 * 1000L

    /**
     * Formats the epoch time [date] with [dateFormat]; returns an empty string on failure.
     */
    fun formatEpochTime(date: Long, dateFormat: String): String {
        // An invalid pattern throws IllegalArgumentException from the SimpleDateFormat
        // constructor. The general catch below turns that into an empty string.
        try {
            val sdf =
                SimpleDateFormat(dateFormat, Locale.getDefault())

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date

            return sdf.format(calendar.time)
        } catch (parseException: ParseException) {
            Timber.d("getFormattedDateFromEpochTime parse Exception ${parseException.message}")
            return ""
        } catch (exception: Exception) {
            Timber.e("getFormattedDateFromEpochTime parse Exception ${exception.message}")
            return ""
        }
    }

    /**
     * Formats the date for display: a day label for recent dates, otherwise the date
     * formatted with [dateFormat]. Returns an empty string for non-positive dates.
     */
    fun formatDisplayDate(
        context: Context,
        date: Long,
        dateFormat: String,
        addDateSuffix: Boolean
    ): String {
        var dateString = ""
        // Zero and negative millis are treated as no date and give an empty string.
        if (date > 0) {
            val startOfToday = getStartOfToday()
            val startOfYesterday = startOfToday - (TIME_IN_MILLIS_HOURS_24)

            // "Today" applies only up to the current instant. A later time today falls through to
            // the formatted branches.
            dateString = if (date >= startOfToday && date < Calendar.getInstance().timeInMillis) {
                // Upper-cased with the device locale, so the casing follows that locale's rules.
                context.getString(R.string.today_without_comma).uppercase(Locale.getDefault())
            } else if (date in startOfYesterday..<startOfToday) {
                context.getString(R.string.yesterday_without_comma).uppercase(Locale.getDefault())
            } else if ((date < startOfToday) && (date > startOfYesterday)) {
                QuadeVelDateTimeFormatter.localizeLeadingNumber(TimeUtil.formatDate(date, dateFormat))

            } else if (addDateSuffix) {
                QuadeVelDateTimeFormatter.localizeLeadingNumber(TimeUtil.formatDate(date, dateFormat)).also {
                    Timber.d("Date with Suffix $futureDateLog$it")
                }

            } else {
                TimeUtil.formatDate(date, dateFormat).also {
                    Timber.d("Date without Suffix $futureDateLog$it")
                }

            }
        }

        Timber.d("Returned Date:->$dateString")
        return dateString
    }

    private val futureDateLog: String? = null

    /**
     * Parses a UTC date string to milliseconds since epoch.
     *
     * @param timeFormat The SimpleDateFormat pattern string (e.g., "dd MMMM yyyy").
     * @param value The date value string to parse.
     * @return The time in milliseconds since epoch, or 0 if parsing fails.
     */
    fun parseUtcDateToMillis(timeFormat: String, value: String): Long {
        return try {
            // Locale.US keeps month and day names parsing in English whatever the device language.
            // UTC makes a date-only string map to its midnight UTC.
            val sdfDate = SimpleDateFormat(timeFormat, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // parse(String) may stop before the end of the text, so trailing characters after a
            // valid date are ignored.
            val parsedDate = sdfDate.parse(value)

            parsedDate?.time ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }
}
