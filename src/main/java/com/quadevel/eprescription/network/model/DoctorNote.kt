package com.quadevel.eprescription.network.model

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.eprescription.R
import java.util.Locale

/**
 * Converts a nullable timestamp into a formatted date string in the default locale.
 * A null timestamp is treated as 0.
 *
 * @param format date pattern, defaults to "dd MMMM yyyy, HH:mm"
 * @return formatted date string
 */
fun Long?.formatDate(format: String = "dd MMMM yyyy, HH:mm"): String {
    // A null timestamp becomes 0L, so it formats as the date for timestamp 0 instead of failing.
    return DateUtil.getDateWithCustomFormat(Locale.getDefault(), format, this ?: 0L)
}

/**
 * Builds a styled SpannableStringBuilder: the "sent" label in bold and colored,
 * followed by a space and the "sent on date" text.
 *
 * @param sentDate date string already formatted
 * @param context Android context (used for colors and strings)
 * @return spannable with the highlighted label
 */
fun buildSentLabel(sentDate: String, context: Context): SpannableStringBuilder {
    val spannableBuilder = SpannableStringBuilder()
    val sentPre = context.resources.getColor(R.color.color_07875a)
    val foregroundPre = ForegroundColorSpan(sentPre)

    val start = spannableBuilder.length
    val boldSpan = StyleSpan(Typeface.BOLD)
    // start and boldStart are both 0 because the builder is still empty, so both spans cover
    // exactly the sent label.
    val boldStart = spannableBuilder.length
    spannableBuilder.append(context.resources.getString(R.string.sent))
    // INCLUSIVE_EXCLUSIVE keeps text appended at the span end outside it, so the date that follows
    // stays plain.
    spannableBuilder.setSpan(boldSpan, boldStart, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    spannableBuilder.setSpan(foregroundPre, start, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    val result = spannableBuilder
            .append(" ")
            .append(context.resources.getString(R.string.sent_on_date, sentDate))
    return result

}
