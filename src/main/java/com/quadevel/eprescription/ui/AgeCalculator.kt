/*
 * Converts a "yyyy-MM-dd" date of birth into an Age of years, months and days, measured against
 * the current system clock. It subtracts the calendar fields directly, then borrows a year when
 * the birthday month is still ahead and borrows a month when the birthday day is still ahead.
 * Blank input returns null, and so does any exception during parsing or arithmetic.
 */
package com.quadevel.eprescription.ui

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Calculates the age of the user from a "yyyy-MM-dd" date of birth.
 *
 */
object AgeCalculator {
    @JvmStatic
    fun calculateAge(dateOfBirth: String?): Age? {
        // Date of birth string missing
        if (dateOfBirth == null || dateOfBirth.trim { it <= ' ' }.isEmpty()) {
            // Returns before parsing when the input is blank or made only of whitespace or control
            // characters.
            return null
        }
        var age: Age? = null
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // A string that cannot be parsed makes parse throw, so the catch below runs and age stays
        // null.
        try {
            val dob = simpleDateFormat.parse(dateOfBirth)
            val dobCalendar = Calendar.getInstance()
            dob?.let {
                dobCalendar.timeInMillis = dob.time
            }
            val currentDate = System.currentTimeMillis()
            val currentCalendar = Calendar.getInstance()
            currentCalendar.timeInMillis = currentDate
            var ageInYears = currentCalendar[Calendar.YEAR] - dobCalendar[Calendar.YEAR]
            var monthOffset = currentCalendar[Calendar.MONTH] + 1 - (dobCalendar[Calendar.MONTH] + 1)
            var daysOffset = 0
            // Example: today 2024-03-10 and birth 2000-05-20 give 24 years and -2 months. The
            // first branch makes that 23 years and 10 months, then 9 months because day 10 is
            // before day 20.
            when {
                monthOffset < 0 -> {
                    ageInYears--
                    monthOffset =
                        currentCalendar[Calendar.MONTH] + 1 - (dobCalendar[Calendar.MONTH] + 1) + 12
                    if (currentCalendar[Calendar.DAY_OF_MONTH] < dobCalendar[Calendar.DAY_OF_MONTH]) {
                        monthOffset--
                    }
                }
                // Same month, but the birthday day has not arrived yet, so the last full year is
                // not complete and 11 whole months have passed.
                monthOffset == 0 && currentCalendar[Calendar.DAY_OF_MONTH] < dobCalendar[Calendar.DAY_OF_MONTH] -> {
                    ageInYears--
                    monthOffset = 11
                }
                // The birth month is already past, but its day is not, so the current month does
                // not count as complete.
                monthOffset > 0 && currentCalendar[Calendar.DAY_OF_MONTH] < dobCalendar[Calendar.DAY_OF_MONTH] -> {
                    monthOffset--
                }
            }
            if (currentCalendar[Calendar.DAY_OF_MONTH] > dobCalendar[Calendar.DAY_OF_MONTH]) {
                daysOffset =
                    currentCalendar[Calendar.DAY_OF_MONTH] - dobCalendar[Calendar.DAY_OF_MONTH]
            } else if (currentCalendar[Calendar.DAY_OF_MONTH] < dobCalendar[Calendar.DAY_OF_MONTH]) {
                val today = currentCalendar[Calendar.DAY_OF_MONTH]
                // Borrows the length of the previous month. For 2024-03-10 against day 20,
                // February has 29 days, so 29 - 20 + 10 = 19 days.
                currentCalendar.add(Calendar.MONTH, -1)
                daysOffset = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) -
                        dobCalendar[Calendar.DAY_OF_MONTH] + today
            } else {
                daysOffset = 0
                if (monthOffset == 12) {
                    ageInYears++
                    monthOffset = 0
                }
            }
            // Arguments go in the order days, months, years.
            age = Age(daysOffset, monthOffset, ageInYears)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return age
    }
}
