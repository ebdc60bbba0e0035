/*
 * Holds computed BMI figures with one flag per weight band, and isObese is true when either
 * obesity level flag is set.
 */
package com.quadevel.eprescription.data.source.local

data class BmiReportDetails(
    var bmiValue: Double = 0.0,
    var idealValue: Double = 0.0,
    var isUnderWeight: Boolean = false,
    var isHealthyWeight: Boolean = false,
    var isOverWeight: Boolean = false,
    var isObeseLevel1: Boolean = false,
    var isObeseLevel2: Boolean = false
) {
    val isObese: Boolean
        get() {
            return isObeseLevel1 || isObeseLevel2
        }
}
