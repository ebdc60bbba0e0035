/*
 * Converts date strings between patterns using SimpleDateFormat, creating new formatters on every
 * call. toViewDateFormat and toApiDateFormat go through formatDate, which uses the default locale
 * and returns an empty string for null, empty or unparsable input. getFormatDate and
 * getIndonesiaDate take both patterns from the caller, use a fixed locale, and return the input
 * unchanged when parsing fails.
 */
package quadevel.patientmanagement.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class TimeUtil {
    private static final String DOB_FORMAT_VIEW = Constant.DATE_VIEW_FORMAT;
    private static final String DOB_FORMAT_API = Constant.DOB_API_FORMAT;

    private TimeUtil() {

    }

    private static String formatDate(String inputDate, String inputFormat, String outputFormat) {
        String result = "";
        if (inputDate == null || inputDate.isEmpty()) {
            return result;
        }
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value rolls over instead
            // of failing; for example, 1990-13-01 parses as 1 January 1991.
            SimpleDateFormat apiDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            Date date;
            date = apiDateFormat.parse(inputDate);
            if(date == null){
                return result;
            }
            SimpleDateFormat viewFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
            result = viewFormat.format(date);
        } catch (ParseException parseException) {
            Timber.e(parseException.getMessage());
        } catch (RuntimeException e) {
            Timber.e(e.getMessage());
        }
        return result;
    }

    /**
     * For example, "5 January 1990" becomes "1990-01-05" when the default locale spells month
     * names in English; in other locales the same input yields "".
     */
    public static String toApiDateFormat(String inputDate) {
        return formatDate(inputDate, DOB_FORMAT_VIEW, DOB_FORMAT_API);
    }

    public static String getFormatDate(String inputDate, String fromDateFormat, String toDateFormat) {
        DateFormat dateFormatFrom = new SimpleDateFormat(fromDateFormat, Locale.US);
        Date date;
        try {
            date = dateFormatFrom.parse(inputDate);
            return new SimpleDateFormat(toDateFormat, Locale.US).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputDate;
    }

    /**
     * Parses and prints month and day names in the Indonesian locale, so a string with English
     * month names fails to parse and is returned unchanged.
     */
    public static String getIndonesiaDate(String inputDate, String fromDateFormat, String toDateFormat) {
        DateFormat dateFormatFrom = new SimpleDateFormat(fromDateFormat, new Locale("in", "ID"));
        Date date;
        try {
            date = dateFormatFrom.parse(inputDate);
            return new SimpleDateFormat(toDateFormat, new Locale("in", "ID")).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputDate;
    }

    /**
     * The reverse of toApiDateFormat: for example, "1990-01-05" becomes "5 January 1990" under an
     * English default locale, with the month name following the device language.
     */
    public static String toViewDateFormat(String inputDate) {
        return formatDate(inputDate, DOB_FORMAT_API, DOB_FORMAT_VIEW);
    }
}
