/*
 * Parses and formats date strings with SimpleDateFormat and computes today's end-of-day time.
 * parseDate logs through Timber and returns null when the text does not match the pattern;
 * formatDayOfMonth builds on it and also returns null for an invalid pattern.
 */
@file:JvmName("GetDateFromStringKt")

package com.quadevel.androidcommons.widget.schedulewidget

import android.annotation.SuppressLint

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import timber.log.Timber

@SuppressLint("SimpleDateFormat")
fun parseDate(dateStr: String, format: String): Date? {
    val dateFormat = SimpleDateFormat(format)
    return try {
        dateFormat.parse(dateStr)
    } catch (e: ParseException) {
        Timber.e("Exception in getDateFromString $e")
        null
    }
}

@SuppressLint("SimpleDateFormat")
fun formatDayOfMonth(dateStr: String, format: String): String? {
    return try {
        val date = parseDate(dateStr, format) ?: return null
        // The day is zero-padded, so day 7 becomes 07.
        SimpleDateFormat("dd").format(date)
    } catch (e: IllegalArgumentException) {
        Timber.e(e, "Exception in getDateFromString")
        null
    }
}

fun endOfDayMillis(): Long {
    val endOfDay = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 0)
    }
    // Milliseconds are zeroed, giving 23:59:59.000 in the default time zone.
    return endOfDay.timeInMillis
}
