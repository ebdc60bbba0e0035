/*
 * Computes a follow-up time by adding durationCount units of a day, week, month or year to a
 * creation timestamp. It uses a Calendar in the device's default time zone and locale.
 */
package com.quadevel.doctor.consultation.util

import java.util.Calendar
import timber.log.Timber

object DoctorConsultationHelper {
    @JvmStatic
    fun calculateFollowUpDate(createdDate: Long, durationCount: Int, durationType: String?): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = createdDate
        val timeValue = durationCount
        // A null or empty unit returns createdDate unchanged.
        if (durationType == null) return calendar.timeInMillis
        if (durationType.isEmpty()) return calendar.timeInMillis
        try {
            when {
                // Units match case-insensitively in singular or plural, so "Days" and "WEEK" both
                // work; any other unit falls through and returns createdDate unchanged. A negative
                // count moves the date backwards.
                durationType.equals("day", true) || durationType.equals("days", true) -> {
                    calendar.add(Calendar.DAY_OF_MONTH, timeValue)
                }

                durationType.equals("week", true) || durationType.equals("weeks", true) -> {
                    // Adding WEEK_OF_MONTH advances by seven days per unit; for example, 2 weeks
                    // adds 14 days.
                    calendar.add(Calendar.WEEK_OF_MONTH, timeValue)
                }

                durationType.equals("month", true) || durationType.equals("months", true) -> {
                    // Calendar clamps the day of the month, so day 31 plus one month in a 30-day
                    // month lands on day 30.
                    calendar.add(Calendar.MONTH, timeValue)
                }

                durationType.equals("year", true) || durationType.equals("years", true) -> {
                    calendar.add(Calendar.YEAR, timeValue)
                }
            }
        } catch (exception: Exception) {
            // After a logged exception the method returns whatever value the calendar held at that
            // point.
            Timber.e("FollowUP date parsing Exception:->" + exception.message)
        }
        return calendar.timeInMillis
    }
}
