/*
 * Builds a localized experience label from the year and month a career began. It counts calendar
 * years up to now, turns that count into a plural years string, and inserts that string into an
 * experience template.
 */
package com.quadevel.doctor.consultation.chat

import android.content.Context
import com.quadevel.eprescription.R
import java.util.Calendar
import java.util.Locale

internal object ChatHelper {
    @JvmStatic
    fun formatExperience(
        context: Context,
        startYear: Int,
        startMonth: Int,
    ): String {
        val calendar = Calendar.getInstance()
        // Only calendar years are subtracted, so the current month is ignored. A start three years
        // back gives 3 in any month.
        var experience = calendar[Calendar.YEAR] - startYear
        var years = ""
        if (experience > 0) {
            if (startMonth > 0) {
                // Any start month above zero adds a year, so three years back with startMonth 5
                // yields 4.
                experience++
            }
            years = context.resources.getQuantityString(
                /* id = */ R.plurals.years_format,
                /* quantity = */ experience,
                /* ...formatArgs = */ experience,
            )
        } else {
            // A start in the current or a later year gives zero or less, so the label falls back
            // to a quantity of 1.
            years = context.resources.getQuantityString(
                /* id = */ R.plurals.years_format,
                /* quantity = */ 1,
                /* ...formatArgs = */ 1,
            )
        }
        return context.getString(
            /* resId = */ R.string.experience_format,
            /* ...formatArgs = */ String.format(
                Locale.US,
                "%s%s",
                years,
                if (years.isEmpty()) "" else " ",
            ),
        )
    }
}
