@file:JvmName("PatientInfoCardViewHolderKt")

package com.quadevel.doctor.consultation.chat.messageview.patientinfo

import androidx.annotation.VisibleForTesting
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer

/** Keeps a health-log weight from the current acquirer when it belongs to the same patient. */
@VisibleForTesting
fun applyHealthLogWeight(
    acquirer: PrescriptionAcquirer?,
    rebuilt: PrescriptionAcquirer
): PrescriptionAcquirer {
    // The weight is carried over only when both patient ids are equal and non-null, and the
    // current weight came from the health log and is not blank.
    if (acquirer != null &&
        acquirer.patientId != null &&
        acquirer.patientId == rebuilt.patientId &&
        acquirer.isWeightFromHealthLog &&
        !acquirer.weight.isNullOrBlank()
    ) {
        // This changes the passed object itself and returns it. For example, if the current
        // acquirer "p1" has health-log weight "70" and the card says "0.0", the result has weight
        // "70" with the flag set.
        rebuilt.weight = acquirer.weight
        rebuilt.isWeightFromHealthLog = true
    }
    return rebuilt
}
