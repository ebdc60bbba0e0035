/*
 * Formats chat timestamps as clock times, relative "ago" strings and day labels, where the current
 * day shows a localized "today" string. Day comparisons go through the same formatted label, so
 * two dates count as one day when the date-format resource renders them identically.
 */
package com.quadevel.madura.ui.chat.utils

import android.text.format.DateUtils
import com.quadevel.madura.ui.R
import misc.GeneratedAliasExcludeFromTestCoverage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ChatDateUtil {
    /**
     * Both formatters are built once, when the object is first touched, from
     * ChatUIConfig.appContext, so that context must be set before any method here runs.
     */
    private val fullDateFormat =
        SimpleDateFormat(
            ChatUIConfig.appContext.getString(R.string.chat_date_format),
            Locale.getDefault()
        )
    private val hourDateFormat =
        SimpleDateFormat(
            ChatUIConfig.appContext.getString(R.string.chat_hour_format),
            Locale.getDefault()
        )

    /**
     * Uses a fixed 24-hour pattern in the US locale regardless of resources, so 14:05 gives
     * "14.05".
     */
    fun formatHourMinute(timestamp: Long): String = SimpleDateFormat("HH.mm", Locale.US).format(timestamp)

    @GeneratedAliasExcludeFromTestCoverage
    fun getRelativeTimeString(dateUpdate: Date): String {
        var timeAgo =
            DateUtils.getRelativeTimeSpanString(dateUpdate.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                .toString()
        // With minute resolution, spans under a minute come back with a zero count, as in "0
        // minutes ago", and are replaced by the few-seconds string.
        if (timeAgo.startsWith("0 ")) {
            timeAgo = ChatUIConfig.appContext.getString(R.string.chat_few_seconds_ago)
        }
        return timeAgo
    }

    /**
     * Dates on today's date both map to the today label, and other dates compare by their
     * formatted text, so time of day never matters.
     */
    fun isSameDay(
        lhs: Date,
        rhs: Date
    ): Boolean = ChatDateUtil.getDisplayDate(lhs) == ChatDateUtil.getDisplayDate(rhs)

    @GeneratedAliasExcludeFromTestCoverage
    fun getDisplayDate(date: Date): String {
        val now = fullDateFormat.format(Date())
        val modifiedDate = fullDateFormat.format(date)
        return if (now == modifiedDate) {
            ChatUIConfig.appContext.getString(R.string.chat_today)
        } else {
            modifiedDate
        }
    }
}
