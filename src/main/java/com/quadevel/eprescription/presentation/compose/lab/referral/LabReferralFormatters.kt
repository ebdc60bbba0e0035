package com.quadevel.eprescription.presentation.compose.lab.referral

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.quadevel.eprescription.R

/**
 * Turns a result turnaround time (sla_value in sla_unit) into display text, for example 2 and
 * "day" give "2 days". A missing value or unit, or a unit other than minute, hour or day, gives
 * an empty string, which callers use to hide the result line.
 */
fun formatSla(slaUnit: String?, slaValue: Int?, context: Context): String {
    if (slaValue == null || slaUnit.isNullOrBlank()) return ""
    val singular = slaValue == 1
    val unitRes = when (slaUnit.trim().lowercase().removeSuffix("s")) {
        "minute" -> if (singular) R.string.lab_referral_minute else R.string.lab_referral_minutes
        "hour" -> if (singular) R.string.lab_referral_hour else R.string.lab_referral_hours
        "day" -> if (singular) R.string.lab_referral_day else R.string.lab_referral_days
        else -> return ""
    }
    return "$slaValue ${context.getString(unitRes)}"
}

/**
 * The package and test detail screen's name for [formatSla].
 */
fun getSLA(slaUnit: String?, slaValue: Int?, context: Context): String =
    formatSla(slaUnit, slaValue, context)

/**
 * The inclusion prefix (e.g. "Includes 3 tests: ") in bold, followed by the test names.
 */
fun getPackageTestInclusionText(prefix: String, testNames: String): CharSequence {
    val text = SpannableStringBuilder(prefix)
    text.setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text.append(testNames)
}
