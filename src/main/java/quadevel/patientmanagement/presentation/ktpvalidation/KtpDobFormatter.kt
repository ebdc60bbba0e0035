/*
 * Converts KTP dates of birth, held as dd/MM/yyyy strings, into display text, into ISO order, and
 * from date-picker text.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import quadevel.patientmanagement.util.TimeUtil
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class KtpDobFormatter(
    private val englishLanguageCode: String,
    private val language: () -> String = { Locale.getDefault().language },
) {

    // Null or empty input gives an empty string; otherwise the result is the TimeUtil helper's
    // output in pattern d MMMM yyyy.
    fun formatDisplayDate(date: String?): String = when {
        date.isNullOrEmpty() -> ""
        // The language is read on each call, so a locale change takes effect without a new
        // formatter.
        language().equals(englishLanguageCode, ignoreCase = true) ->
            TimeUtil.getFormatDate(date, KTP_DOB_FORMAT, "d MMMM yyyy")!!
        else -> TimeUtil.getIndonesiaDate(date, KTP_DOB_FORMAT, "d MMMM yyyy")!!
    }

    // Reorders the three slash parts without checking them: 05/03/1990 becomes 1990-03-05; null
    // input or any other part count gives an empty string.
    fun toIsoDate(ktpDob: String?): String =
        ktpDob?.split("/")
            ?.takeIf { it.size == 3 }
            ?.let { "${it[2]}-${it[1]}-${it[0]}" }
            .orEmpty()

    fun convertPickerDate(pickerDate: String): String? = try {
        // Parses month names in the device locale, but formats with Locale.US so the stored digits
        // stay ASCII.
        val parsed = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).parse(pickerDate)
        SimpleDateFormat(KTP_DOB_FORMAT, Locale.US).format(parsed)
    } catch (e: ParseException) {
        Timber.e("Unparseable picker date")
        // Null tells the caller the picker text did not match dd MMMM yyyy.
        null
    }

    private companion object {
        const val KTP_DOB_FORMAT = "dd/MM/yyyy"
    }
}
