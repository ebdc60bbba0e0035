/*
 * Maps a drug's pregnancy risk category and a safety classification string to UI styling. One
 * TextView extension styles a chip in place; the other functions return a colour, icon and label
 * bundle, a Triple, or a description string for the caller to apply. Pregnancy categories are
 * lowercased before they are matched against RiskLevels values, while the safety classification is
 * compared case-sensitively. Unmatched input gives no styling change, nulls, or an empty string.
 */
package com.quadevel.eprescription.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RiskClassification
import com.quadevel.eprescription.data.source.remote.RiskLevels

/**
 * Returns the same view through apply, so calls can be chained; a null or unmatched category
 * leaves the view untouched.
 */
fun TextView.applyPregnancyRisk(context: Context, pregnancyCategory: String?) = apply {
    when (pregnancyCategory?.lowercase()) {
        // Category A only sets the text, so the background, icon and text colour stay whatever the
        // view already had.
        RiskLevels.A.value -> {
            this.text = context.getString(R.string.pregnacy_risk_category, "A")
        }
        RiskLevels.B.value,
        RiskLevels.C.value,
        RiskLevels.D.value,
        RiskLevels.UNKNOWN.value -> {
            this.setBackgroundResource(R.drawable.gold_background_curvedradius_bg)

            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pregnant_woman_gold, 0, 0, 0)
            // B, C and D keep the caller's original casing in the label, so input "c" shows as
            // "c"; only the unknown case goes through Utils.localizeUnknown.
            val riskValue = if (pregnancyCategory.equals("Unknown", ignoreCase = true)) {
                Utils.localizeUnknown(context, "Unknown")
            } else {
                pregnancyCategory
            }
            this.text = context.getString(R.string.pregnacy_risk_category, riskValue)
            this.setTextColor(ContextCompat.getColor(context, R.color.maximum_attempt_text_color))
        }
        RiskLevels.X.value -> {
            this.setBackgroundResource(R.drawable.red_background_curvedradius_bg)
            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pregnant_woman_red, 0, 0, 0)
            this.text = context.getString(R.string.pregnacy_risk_category, "X")
            this.setTextColor(ContextCompat.getColor(context, R.color.color_861F07))
        }
    }
}

/**
 * Returns the background drawable, the text colour int and the label. An unmatched or null
 * classification gives three nulls, so callers must handle each part being absent.
 */
fun getRiskClassificationStyle(
    context: Context, riskClassification: String?,
): Triple<Drawable?, Int?, String?> {
    return when {
        // Compared exactly, with no lowercasing, unlike the pregnancy category functions.
        riskClassification == RiskClassification.GENERALLY_SAFE.value -> Triple(
            ContextCompat.getDrawable(
                context, R.drawable.green_background_curvedradius_with_stroke_bg
            ),
            ContextCompat.getColor(context, R.color.aida_tag_color),
            context.getString(R.string.generally_safe)
        )

        riskClassification == RiskClassification.NOT_SAFE.value -> Triple(
            ContextCompat.getDrawable(
                context, R.drawable.red_background_curvedradius_with_stroke_bg
            ),
            ContextCompat.getColor(context, R.color.color_861F07),
            context.getString(R.string.not_safe)
        )

        riskClassification == RiskClassification.NEED_CAUTION.value -> Triple(
            ContextCompat.getDrawable(
                context, R.drawable.gold_background_curvedradius_with_stroke_bg
            ),
            ContextCompat.getColor(context, R.color.maximum_attempt_text_color),
            context.getString(R.string.need_caution)
        )

        else -> Triple(null, null, null)
    }
}

/**
 * Falls back to an empty string for a null or unrecognised category.
 */
fun getPregnancyRiskDescription(context: Context, pregnancyCategory: String?): String {
    return when (pregnancyCategory?.lowercase()) {
        RiskLevels.A.value -> context.getString(R.string.pregnancy_risk_A_description)
        RiskLevels.B.value -> context.getString(R.string.pregnancy_risk_B_description)
        RiskLevels.C.value -> context.getString(R.string.pregnancy_risk_C_description)
        RiskLevels.D.value -> context.getString(R.string.pregnancy_risk_D_description)
        RiskLevels.UNKNOWN.value -> context.getString(R.string.pregnancy_risk_U_description)
        RiskLevels.X.value -> context.getString(R.string.pregnancy_risk_X_description)
        else -> ""
    }
}

/**
 * Unlike applyPregnancyRisk, this returns resource ids instead of touching a view, and gives A its
 * own colours and icon; the result is null for a null or unmatched category.
 */
fun getPregnancyRiskDisplay(pregnancyCategory: String?): PregnancyRiskDisplay? =
    when (pregnancyCategory?.lowercase()) {
        RiskLevels.A.value ->
            PregnancyRiskDisplay(
                label = "A",
                backgroundColorRes = R.color.assisted_by_aida_tag,
                textColorRes = R.color.aida_tag_color,
                iconRes = R.drawable.ic_pregnant_woman
            )
        RiskLevels.B.value,
        RiskLevels.C.value,
        RiskLevels.D.value,
        RiskLevels.UNKNOWN.value -> {
            // Unknown becomes the fixed English label "Unknown" and is not localized as in
            // applyPregnancyRisk; other categories keep their raw casing, so "d" stays "d".
            val riskValue = if (pregnancyCategory.equals("unknown", ignoreCase = true)) "Unknown" else pregnancyCategory
            PregnancyRiskDisplay(
                label = riskValue ?: "",
                backgroundColorRes = R.color.maximum_attempt_banner_color,
                textColorRes = R.color.maximum_attempt_text_color,
                iconRes = R.drawable.ic_pregnant_woman_gold
            )
        }
        RiskLevels.X.value ->
            PregnancyRiskDisplay(
                label = "X",
                backgroundColorRes = R.color.light_red,
                textColorRes = R.color.color_861F07,
                iconRes = R.drawable.ic_pregnant_woman_red
            )
        else -> null
    }
