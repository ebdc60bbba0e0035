/*
 * Shares millisecond unit constants, two date patterns and a fixed GMT+07:00 time zone, and
 * formats timestamps without letting errors escape.
 */
package com.quadevel.androidcommons.datetime;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import timber.log.Timber;

public final class TimeUtil {

    public static final long SECOND_IN_MILLIS = 1000;
    /**
     * Each unit builds on the previous one: 1000 × 60 = 60,000 ms in a minute, × 60 = 3,600,000 in
     * an hour, × 24 = 86,400,000 in a day.
     */
    public static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
    public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;
    public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;

    public static final String DATE_FORMAT_DD_MMMM_YYYY_HH_MM = "dd MMMM yyyy, HH:mm";
    public static final String DATE_FORMAT_DD_MMMM_YYYY = "dd MMMM yyyy";
    public static final TimeZone JAKARTA_TIME_ZONE = TimeZone.getTimeZone("GMT+07:00");

    private TimeUtil() {
        // private constructor.
    }

    /**
     * Any failure, such as an invalid pattern, is logged and returns "" instead of propagating;
     * the formatter uses the default time zone, not JAKARTA_TIME_ZONE.
     */
    public static String formatDate(long timeStamp, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(timeStamp);
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return "";
    }
}
