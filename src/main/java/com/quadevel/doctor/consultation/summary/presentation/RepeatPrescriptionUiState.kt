package com.quadevel.doctor.consultation.summary.presentation

/**
 * By default the state is hidden and disabled, with months and iterations taken from
 * RepeatPrescriptionDefaults.
 */
data class RepeatPrescriptionUiState(
    val visible: Boolean = false,
    val enabled: Boolean = false,
    val months: Int = RepeatPrescriptionDefaults.MONTHS,
    val iterCount: Int = RepeatPrescriptionDefaults.ITER,
)
