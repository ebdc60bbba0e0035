/*
 * Immutable display state for repeat prescription. It starts hidden and disabled, with months and
 * iteration count taken from RepeatPrescriptionDefaults.
 */
package com.quadevel.doctor.consultation.summary.presentation

data class RepeatPrescriptionUiState(
    val isVisible: Boolean = false,
    val isEnabled: Boolean = false,
    val months: Int = RepeatPrescriptionDefaults.MONTHS,
    val iterCount: Int = RepeatPrescriptionDefaults.ITER,
)
