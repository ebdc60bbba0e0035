/*
 * Decides whether an edited prescription item differs from its original by comparing a fixed set
 * of PrescriptionInfo properties one at a time with !=.
 */
package com.quadevel.eprescription.util

import com.quadevel.eprescription.domain.model.PrescriptionInfo

/**
 * Compares two [PrescriptionInfo] instances field-by-field.
 * Returns true when any of the compared fields differ.
 */
internal object PrescriptionInfoDiff {
    fun isDifferent(original: PrescriptionInfo, current: PrescriptionInfo): Boolean {
        // The || chain stops at the first differing property, and != uses each property type's
        // equals. A property not named here never makes the result true, so a new field must be
        // added to this chain before changes to it are noticed.
        return original.productId != current.productId ||
            original.productName != current.productName ||
            original.quantity != current.quantity ||
            original.frequencyUnit != current.frequencyUnit ||
            original.frequencyValue != current.frequencyValue ||
            original.frequencyMealLabels != current.frequencyMealLabels ||
            original.frequencyTimeLabels != current.frequencyTimeLabels ||
            original.substituteAllowed != current.substituteAllowed ||
            original.dosageQuantityValue != current.dosageQuantityValue ||
            original.comments != current.comments ||
            original.sellingUnit != current.sellingUnit ||
            original.dosageERx != current.dosageERx ||
            original.isDosageErxSelected != current.isDosageErxSelected ||
            original.isManuallyUpdated != current.isManuallyUpdated ||
            original.source != current.source ||
            original.savedPrescription != current.savedPrescription ||
            original.isMiniConsultation != current.isMiniConsultation ||
            original.allowedDosages != current.allowedDosages ||
            original.isEdited != current.isEdited ||
            original.packageId != current.packageId ||
            original.productType != current.productType ||
            original.subProducts != current.subProducts
    }
}
