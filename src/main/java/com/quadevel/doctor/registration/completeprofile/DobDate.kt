package com.quadevel.doctor.registration.completeprofile

import java.util.Calendar

/**
 * A date of birth as the form holds it (month 1..12).
 */
data class DobDate(val year: Int, val month: Int, val day: Int) {

    /** True when the doctor turned 18 on or before today. */
    val isAtLeast18: Boolean
        get() {
            val today = Calendar.getInstance()
            var age = today.get(Calendar.YEAR) - year
            val monthToday = today.get(Calendar.MONTH) + 1
            if (monthToday < month || (monthToday == month && today.get(Calendar.DAY_OF_MONTH) < day)) age--
            return age >= MINIMUM_AGE
        }

    /** yyyy-MM-dd, as the backend takes it. */
    fun toIsoString(): String = "%04d-%02d-%02d".format(year, month, day)

    companion object {
        private const val MINIMUM_AGE = 18

        /** Parses yyyy-MM-dd (anything after the date is ignored); null when it is not one. */
        @JvmStatic
        fun parse(value: String?): DobDate? {
            val parts = value?.take(10)?.split("-") ?: return null
            if (parts.size != 3) return null
            val (year, month, day) = parts.map { it.toIntOrNull() ?: return null }
            if (month !in 1..12 || day !in 1..31) return null
            return DobDate(year, month, day)
        }
    }
}
