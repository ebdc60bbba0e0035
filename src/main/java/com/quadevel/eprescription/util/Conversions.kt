/*
 * Converts dp to pixels, turns weight and height into a rounded BMI report with an ideal weight
 * and one range flag, maps that report to a localized label, and checks the app package name.
 * calculateBmiReport produces the flags that getBmiCategoryLabel then reads in order.
 */
package com.quadevel.eprescription.util

import android.content.Context
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.local.BmiReportDetails
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.absoluteValue
import kotlin.math.pow

fun dpToPixels(dp: Int, context: Context): Int {
    // Int times Float density gives a Float that is rounded to the nearest Int: 10 dp at density
    // 2.75 is 27.5, which becomes 28.
    return Math.round(dp * context.resources.displayMetrics.density)
}

/**
 * Computes the BMI and the ideal body weight (both rounded to one decimal, 0.0 when not finite)
 * and classifies the BMI range.
 */
fun calculateBmiReport(
    weightInKg: Double,
    heightInCentimeters: Double,
    gender: String
): BmiReportDetails {
    val heightInMeters = heightInCentimeters / 100
    var bmiReportDetailsHeight =
        weightInKg / heightInMeters.pow(2)
    // The check is false for infinity and NaN, as with a height of 0, and the BMI then becomes
    // 0.0. Rounding goes through the decimal text, so 70 kg at 170 cm gives 24.221..., stored as
    // 24.2.
    if (bmiReportDetailsHeight.takeIf { it.absoluteValue <= Double.MAX_VALUE } != null) {
        val bmiValue = BigDecimal(bmiReportDetailsHeight.toString())
        bmiReportDetailsHeight =
            bmiValue.setScale(1, RoundingMode.HALF_UP).toDouble()
    } else {
        bmiReportDetailsHeight = 0.0
    }
    // The gender match is exact and case-sensitive, so any value other than "male" takes the
    // second formula set. For 170 cm, male gives 70 - 7 = 63.0 and any other value gives 70 - 10.5
    // = 59.5.
    var bmiReportDetailsIdealWeight: Double =
        if (gender.equals("male") && (heightInCentimeters < 135.0)) {
            22 * heightInMeters.pow(2)
        } else if (gender.equals("male")) {
            (heightInCentimeters - 100) - ((heightInCentimeters - 100) / 10)
        } else {
            if (heightInCentimeters < 135.0) {
                22 * (heightInMeters - 0.1).pow(2)
            } else {
                (heightInCentimeters - 100) - (0.15 * (heightInCentimeters - 100))
            }
        }
    if (bmiReportDetailsIdealWeight.takeIf { it.absoluteValue <= Double.MAX_VALUE } != null) {
        bmiReportDetailsIdealWeight = BigDecimal(bmiReportDetailsIdealWeight.toString()).setScale(
            1,
            RoundingMode.HALF_UP
        ).toDouble()
    } else {
        bmiReportDetailsIdealWeight = 0.0
    }
    var bmiReportDetailsIsUnderWeight = false
    // With the BMI already at one decimal, the ranges leave no gap, so exactly one flag ends up
    // true; a 0.0 fallback counts as underweight.
    if (bmiReportDetailsHeight < 18.5) {
        bmiReportDetailsIsUnderWeight = true
    }
    var bmiReportDetailsIsHealthyWeight = false
    if (bmiReportDetailsHeight in 18.5..22.9) {
        bmiReportDetailsIsHealthyWeight = true
    }
    var bmiReportDetailsIsOverWeight = false
    if (bmiReportDetailsHeight in 23.0..24.9) {
        bmiReportDetailsIsOverWeight = true
    }
    var bmiReportDetailsIsObeseLevel1 = false
    if (bmiReportDetailsHeight in 25.0..29.9) {
        bmiReportDetailsIsObeseLevel1 = true
    }
    var bmiReportDetailsIsObeseLevel2 = false
    if (bmiReportDetailsHeight >= 30.0) {
        bmiReportDetailsIsObeseLevel2 = true
    }
    return BmiReportDetails(
        bmiReportDetailsHeight, bmiReportDetailsIdealWeight,
        bmiReportDetailsIsUnderWeight,
        bmiReportDetailsIsHealthyWeight,
        bmiReportDetailsIsOverWeight,
        bmiReportDetailsIsObeseLevel1,
        bmiReportDetailsIsObeseLevel2
    )
}

fun getBmiCategoryLabel(context: Context, bmiReportDetails: BmiReportDetails): String {
    // The first true flag wins; when no flag is set, the label is an empty string.
    return when {
        bmiReportDetails.isUnderWeight -> context.getString(R.string.patient_bmi_under_weight)
        bmiReportDetails.isHealthyWeight -> context.getString(R.string.patient_bmi_healthy_weight)
        bmiReportDetails.isOverWeight -> context.getString(R.string.patient_bmi_over_weight)
        bmiReportDetails.isObeseLevel1 -> context.getString(R.string.patient_bmi_obese_level_1)
        bmiReportDetails.isObeseLevel2 -> context.getString(R.string.patient_bmi_obese_level_2)
        else -> ""
    }
}

fun isMidwifeAppPackage(context: Context): Boolean {
    // Matches only these two exact package names.
    return context.applicationContext.packageName == "com.quadevel.midwife.stage" || context.applicationContext.packageName == "com.quadevel.midwife.production"
}
