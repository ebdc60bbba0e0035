package com.quadevel.doctor.consultation.util

import com.quadevel.doctor.consultation.data.model.network.Patient
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date formats of the consultation screens.
 */
object DCDateUtil {

    private const val DISPLAY_DATE_FORMAT = "dd MMM yyyy, HH:mm"
    private const val DATE_OF_BIRTH_FORMAT = "yyyy-MM-dd"

    /**
     * Formats an epoch time in milliseconds, e.g. "05 Mar 2024, 14:30".
     */
    @JvmStatic
    fun formatDate(timeMillis: Long): String =
        SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(Date(timeMillis))

    /**
     * The patient's age in whole years: from the date of birth when it is given as yyyy-MM-dd,
     * else the age the backend sent; "" when neither is known.
     */
    @JvmStatic
    fun getPatientAge(patient: Patient): String {
        val dateOfBirth = patient.dateOfBirth
        if (!dateOfBirth.isNullOrBlank()) {
            try {
                val born = Calendar.getInstance().apply {
                    time = SimpleDateFormat(DATE_OF_BIRTH_FORMAT, Locale.US).parse(dateOfBirth)!!
                }
                val now = Calendar.getInstance()
                var years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
                if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
                    years--
                }
                return years.toString()
            } catch (e: ParseException) {
                // falls back to the age field
            }
        }
        return patient.age?.toString() ?: ""
    }
}
