/*
 * Holds a parcelable set of optional dosage settings and copies them onto a PrescriptionInfo.
 */
package com.quadevel.eprescription.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TemplateDosage(
    val frequencyValue: Int?,
    val frequencyMealLabels: String?,
    val frequencyTimeLabels: String?,
    val dosageQuantityValue: Double?,
    val dosageQuantityUnit: String?,
    val comments: String?
) : Parcelable {
    /**
     * Overwrites all six matching fields on the given PrescriptionInfo in place, nulls included,
     * so its earlier values are lost; the this@TemplateDosage qualifier is needed because inside
     * apply the same names resolve to the receiver's properties.
     */
    fun applyTo(prescriptionInfo: PrescriptionInfo) {
        prescriptionInfo.apply {
            frequencyValue = this@TemplateDosage.frequencyValue
            frequencyMealLabels = this@TemplateDosage.frequencyMealLabels
            frequencyTimeLabels = this@TemplateDosage.frequencyTimeLabels
            dosageQuantityValue = this@TemplateDosage.dosageQuantityValue
            dosageQuantityUnit = this@TemplateDosage.dosageQuantityUnit
            comments = this@TemplateDosage.comments
        }
    }
}
