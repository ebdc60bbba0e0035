/*
 * Builds styled status labels for sent prescriptions and maps chat product-risk payloads into
 * e-prescription risk models. Each label builder starts an empty SpannableStringBuilder and
 * appends a state word. Only that word gets color, and sometimes bold. The date part is appended
 * after it, outside the spans. The status builder also asks isEnglishLocale how to phrase the
 * date.
 */
package com.quadevel.doctor.consultation.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.quadevel.doctor.consultation.R
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationProductRisk

import java.util.Locale

internal fun Context.buildSentLabel(sentDate: String): SpannableStringBuilder {
    val spannableString = SpannableStringBuilder()
    val textColor = ForegroundColorSpan(resources.getColor(R.color.color_07875a))
    val colorStart = spannableString.length
    val textTypeFaceBold = StyleSpan(Typeface.BOLD)
    val boldStart = spannableString.length
    spannableString.append(resources.getString(R.string.state_sent))
    // Both spans run from 0 to the end of the label. With SPAN_INCLUSIVE_EXCLUSIVE, the space and
    // date appended on return stay unstyled.
    spannableString.setSpan(
        textTypeFaceBold,
        boldStart,
        spannableString.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    spannableString.setSpan(
        textColor,
        colorStart,
        spannableString.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return spannableString.append(" ").append(resources.getString(R.string.sent_on_date, sentDate))
}

internal fun Context.buildStatusLabel(
    sentDate: String,
    isRevised: Boolean,
    isErxReview: Boolean,
    status: String?
): SpannableStringBuilder {
    var textColor = R.color.color_07875a
    val text: String
    // Only the exact lowercase forms match, so "approved" selects green while "APPROVED" falls
    // through to the else branch.
    if (status == "APPROVED".lowercase()) {
        textColor = R.color.color_07875a
        text = resources.getString(R.string.aida_erx_review_approved)
    } else if (status == "REJECTED".lowercase()) {
        textColor = R.color.color_E0340B
        text = resources.getString(R.string.aida_erx_review_rejected)
    } else {
        // The label turns grey only for an eRx review still pending; a plain sent or revised label
        // stays green.
        if (isErxReview) textColor = R.color.grey_black
        text = if (isRevised) {
            resources.getString(R.string.state_revised)
        } else {
            resources.getString(R.string.state_sent)
        }
    }

    val spannableString = SpannableStringBuilder()
    val colorSpan = ForegroundColorSpan(resources.getColor(textColor))

    val startIndex = spannableString.length
    // A pending eRx review label is not bolded; approved, rejected and all non-review labels are
    // bold.
    if (isErxReview && !listOf(
            "APPROVED".lowercase(),
            "REJECTED".lowercase()
        ).contains(status)
    ) {
        spannableString.append(text)
    } else {
        // append returns the same builder, so the bold span covers exactly the text just added:
        // for a 4-character label in an empty builder, 0 to 4.
        spannableString.append(text)
            .setSpan(
                StyleSpan(Typeface.BOLD),
                spannableString.length - text.length,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
    }
    spannableString.setSpan(
        colorSpan,
        startIndex,
        spannableString.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    // Non-English locales get the raw date after the label; English wraps it in the sent_on_date
    // template.
    return if (!isEnglishLocale(this)) {
        spannableString.append(" ").append(sentDate)
    } else {
        spannableString.append(" ").append(resources.getString(R.string.sent_on_date, sentDate))
    }
}

/**
 * Compares only the default locale's language code with the string resource, ignoring case.
 */
internal fun isEnglishLocale(context: Context) = Locale.getDefault().language.equals(
    context.getString(com.quadevel.androidcommons.R.string.english_version),
    true
)

/**
 * A null list yields an empty list. Null entries and entries whose type is null or blank are
 * dropped, and missing level, classification and description become empty strings. Example: [null,
 * {type=" "}, {type="A", level=null}] gives one ProductRisk with type A and empty level.
 */
internal fun List<MiniConsultationProductRisk?>?.toProductRisks(): List<ProductRisk> =
    this?.mapNotNull {
        val risk = it ?: return@mapNotNull null
        val type = risk.type?.takeIf { value -> value.isNotBlank() } ?: return@mapNotNull null

        ProductRisk(
            type = type,
            level = risk.level.orEmpty(),
            classification = risk.classification.orEmpty(),
            description = risk.description.orEmpty()
        )
    } ?: emptyList()
