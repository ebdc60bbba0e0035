package com.quadevel.eprescription.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.eprescription.R

/**
 * Builds the estimated price hint, optionally with a per-unit label.
 *
 * The price amount is highlighted by matching the exact formatted substring rather
 * than by a fraction of the message length, so the highlighted span stays on the
 * amount wherever the translated message places it. When the amount cannot be found
 * in the message, the plain message is returned.
 */
object AffordabilityPriceText {

    @JvmStatic
    fun formatPriceText(context: Context, price: Long, perUnit: String?): CharSequence {
        // The amount is formatted once and the same string is both put into the message and
        // searched for below. Both must come from this one call.
        val formattedPrice = CurrencyFormatter.format(context.getString(R.string.rp), price)
        // A unit that is only whitespace counts as absent and selects the message without a unit.
        val trimmedPerUnit = perUnit?.trim().orEmpty()
        val message = if (trimmedPerUnit.isEmpty()) {
            context.getString(R.string.search_est_price, formattedPrice)
        } else {
            context.getString(R.string.search_est_price_per_unit, formattedPrice, trimmedPerUnit)
        }

        // Only the first occurrence of the amount is highlighted.
        val priceIndex = message.indexOf(formattedPrice)
        if (priceIndex < 0) return message

        val spannable = SpannableString(message)
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context, com.quadevel.androidcommons.R.color.color_333333)
            ),
            priceIndex,
            priceIndex + formattedPrice.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
}
