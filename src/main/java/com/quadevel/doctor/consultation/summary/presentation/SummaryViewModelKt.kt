@file:JvmName("SummaryViewModelKt")

package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.eprescription.Prescription

private const val REPEAT_NO_RECORD_ID_LOG = "repeat-rx: no recordId"

/**
 * Reads [IterDefaults] from [com.quadevel.eprescription.Prescription.prescriptionConfig].
 *
 * Returns the default [IterDefaults] when no iter prescription configuration is available;
 * non-positive configured values fall back to 6.
 */
private fun buildIterDefaults(): IterDefaults {
    // Any null link in this chain returns the plain IterDefaults.
    val iter = Prescription.prescriptionConfig?.composeConfigInfo?.prescriptionComposeConfiguration?.iterPrescriptionConfiguration
        ?: return IterDefaults()
    // A zero or negative validity month or iter count becomes 6, and enabled is passed through
    // unchanged.
    return IterDefaults(
        iter.isEnabled(),
        iter.getDefaultValidityMonth().takeIf { it > 0 } ?: 6,
        iter.getDefaultIter().takeIf { it > 0 } ?: 6,
    )
}

fun loadIterDefaults(): IterDefaults = buildIterDefaults()
