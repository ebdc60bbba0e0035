package com.quadevel.androidcommons.age;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * AgeCalculator
 * Calculates age given a date
 *
 */
public class AgeCalculator {

    private AgeCalculator() {

    }

    /**
     * Returns null for empty input or text that does not parse as yyyy-MM-dd. Otherwise returns
     * the days, months and years from that date to now, in the default time zone.
     */
    public static Age calculateAge(String dateOfBirth) {
        Age age = null;

        if (TextUtils.isEmpty(dateOfBirth)) {
            return null;
        }

        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. It is
        // lenient by default, so out-of-range fields roll over instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = simpleDateFormat.parse(dateOfBirth);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());

            long currentTime = System.currentTimeMillis();
            Calendar calendarToday = Calendar.getInstance();
            calendarToday.setTimeInMillis(currentTime);

            int year = calendarToday.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            int month = (calendarToday.get(Calendar.MONTH) + 1) - (calendar.get(Calendar.MONTH) + 1);
            int day = 0;

            if (month < 0) {
                // Borrows a year. For a birth on the 20th of month 5 and today the 10th of month
                // 3: 12 - 5 + 3 = 10. The day check below then lowers it to 9.
                month = 12 - (calendar.get(Calendar.MONTH) + 1) + (calendarToday.get(Calendar.MONTH) + 1);
                year = year - 1; //subtract a year from the result if required

                // if the actual months date (day) is still less than the day of birth
                if (calendarToday.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)) {
                    month = month - 1; //reduce months by 1
                }
            } else if (month == 0 && (calendarToday.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH))) {
                year--; //subtract the year from the date

                // if the date is smaller than the DOB the month will be 11 instead of 12
                month = 11;
            } else if (calendarToday.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)) {
                // the current month is not yet complete
                month = month - 1;
            }

            if (calendarToday.get(Calendar.DAY_OF_MONTH) > calendar.get(Calendar.DAY_OF_MONTH)) {
                day = calendarToday.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
            } else if (calendarToday.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)) {
                // get today's date
                int today = calendarToday.get(Calendar.DAY_OF_MONTH);

                // get the date from previous month
                calendarToday.add(Calendar.MONTH, -1);
                // Borrows the length of the previous month. If that month has 29 days, a birth on
                // the 20th and today the 10th give 29 - 20 + 10 = 19.
                day = (calendarToday.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)) + today;
            } else {
                // day is zero if the day of month matches
                day = 0;

                if (month == 12) {
                    year++;
                    month = 0;
                }
            }

            //create new Age object
            age = new Age(day, month, year);

        } catch (ParseException e) {
            // A parse failure is only logged, and null is returned.
            e.printStackTrace();
        }

        return age;
    }
}
