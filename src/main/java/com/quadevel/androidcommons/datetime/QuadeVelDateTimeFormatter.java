/*
 * Turns millisecond timestamps into display strings using the device's default time zone and
 * locale. formatRelativeDateTime labels a time as yesterday or today followed by HH:mm, and
 * otherwise as a full date and time. formatDateLabel, through formatRelativeDateCaps, gives an
 * upper-case today, yesterday or weekday name for the past week and a date in the caller's pattern
 * beyond that. Both measure against getStartOfToday, and every call builds its own
 * SimpleDateFormat, so no formatter object is shared between calls.
 */
package com.quadevel.androidcommons.datetime;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quadevel.androidcommons.R;
import com.quadevel.androidcommons.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class QuadeVelDateTimeFormatter {

    public static final String TAG = "QuadeVelDateTimeFormatter";
    /**
     * Fixed spans of 86,400,000 and 604,800,000 ms, subtracted from midnight to get the yesterday
     * and seven-days-ago boundaries.
     */
    private static final long TIME_IN_MILLIS_HOURS_24 = TimeUnit.HOURS.toMillis(24);
    private static final long TIME_IN_MILLLIS_7_DAYS = TimeUnit.DAYS.toMillis(7);

    /**
     * Prefix for the debug log line written when formatRelativeDateTime receives a time later than
     * now.
     */
    private static String futureDateLog = "Future Date as per Device Date: ";

    private QuadeVelDateTimeFormatter() {
        // Private constructor.
    }

    /**
     * An invalid pattern throws IllegalArgumentException here, whereas TimeUtil.formatDate catches
     * it and returns an empty string.
     */
    public static String formatDate(long timeStamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(timeStamp));
    }

    /**
     * The date in the given pattern, with no ordinal suffix on the day ("1 May", not "1st May").
     */
    public static String getFormattedDateWithoutDateSuffix(Context context, long timeStamp, String format) {
        return formatDate(timeStamp, format);
    }

    private static String formatDateTime(long timeStamp) {
        // Gives a two-digit day and month and a four-digit year, then 24-hour HH:mm after a comma
        // and a space.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return formatter.format(cal.getTime());
    }

    /**
     * Parses the first space-separated token, localises it through CommonUtils.formatNumber, and
     * rejoins the rest with single spaces; "12 Jan" becomes formatNumber(12) + " Jan". Null, empty
     * or single-token input yields "". A non-numeric first token also yields "" after being
     * logged, because parseInt throws before anything is appended.
     */
    public static String localizeLeadingNumber(String input) {
        StringBuilder localizedDate = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(input)) {
                String[] split = input.split(" ");
                if (split.length > 1) {
                    int number = Integer.parseInt(split[0]);
                    localizedDate.append(CommonUtils.INSTANCE.formatNumber(number));
                    localizedDate.append(" ");
                    for (int i = 1; i < split.length; i++) {
                        localizedDate.append(split[i]);
                        localizedDate.append(" ");
                    }
                }
            }
        } catch (NumberFormatException e) {
            Timber.e(e.getMessage());
        }
        return localizedDate.toString().trim();
    }

    /**
     * Non-positive times give "". With midnight M taken from getStartOfToday, a time before M −
     * 24h gives the full date and time. A time in [M − 24h, M) gives the yesterday text plus
     * HH:mm, and one from M up to now gives the today text plus HH:mm. At 10:00, a time of 09:30
     * today gives today + "09:30", and 23:00 the day before gives yesterday + "23:00".
     */
    @NonNull
    public static String formatRelativeDateTime(Context context, long originalTime) {
        if (originalTime > 0) {
            long currentDateStart = getStartOfToday();

            if (originalTime < currentDateStart - TIME_IN_MILLIS_HOURS_24) {
                return formatDateTime(originalTime);
            } else if (originalTime < currentDateStart) {
                return context.getString(R.string.yesterday_with_comma)
                    + formatTime(originalTime);
            } else if (originalTime < Calendar.getInstance().getTimeInMillis()) {
                return context.getString(R.string.today_common)
                    + formatTime(originalTime);
            } else {
                String dateTime = formatDateTime(originalTime);
                Timber.d(futureDateLog + formatDateTime(originalTime));
                return dateTime;
            }
        }
        return "";
    }

    /**
     * Uses the same midnight M. A time in [M, M + 24h) shows today and one in [M − 24h, M) shows
     * yesterday. A time strictly between M − 7d and M − 24h shows its weekday name, so one 3.5
     * days before M shows that day's name upper-cased. Everything else, including M − 7d exactly
     * and any time from tomorrow on, goes through TimeUtil.formatDate. Non-positive times give "".
     */
    @NonNull
    private static String formatRelativeDateCaps(Context context, long timeStamp, String format, Boolean localizeNumber) {
        if (timeStamp > 0) {
            long todayDateStart = getStartOfToday();
            long yesterdayDateStart = todayDateStart - TIME_IN_MILLIS_HOURS_24;
            long sevenDaysAgoStart = todayDateStart - TIME_IN_MILLLIS_7_DAYS;

            if (timeStamp >= todayDateStart && timeStamp < todayDateStart + TIME_IN_MILLIS_HOURS_24) {
                return context.getString(R.string.today_without_comma).toUpperCase();
            } else if (timeStamp >= yesterdayDateStart && timeStamp < todayDateStart) {
                return context.getString(R.string.yesterday_without_comma).toUpperCase();
            } else if (timeStamp < yesterdayDateStart && timeStamp > sevenDaysAgoStart) {
                return getDayName(timeStamp).toUpperCase();
            } else {
                // Boolean.TRUE.equals treats a null flag the same as false.
                if (Boolean.TRUE.equals(localizeNumber)) {
                    return localizeLeadingNumber(TimeUtil.formatDate(timeStamp, format));
                } else {
                    return TimeUtil.formatDate(timeStamp, format);
                }
            }
        }
        return "";
    }

    @NonNull
    public static String formatDateLabel(Context context, long originalTime, String format) {
        return formatRelativeDateCaps(context, originalTime, format, false);
    }

    /**
     * Supplies the 24-hour HH:mm suffix after the today and yesterday labels, in the default time
     * zone.
     */
    public static String formatTime(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(timeStamp));
    }

    /**
     * Clears the hour, minute and second of the current local time; the millisecond field is left
     * as it was, so the result is 0 to 999 ms after midnight.
     */
    private static long getStartOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Returns the full weekday name in the default locale; the boxed Long means a null argument
     * throws NullPointerException when it is unboxed.
     */
    public static String getDayName(Long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }
}
