/*
 * Default repeat-prescription values; RepeatPrescriptionUiState takes its months and iterCount
 * defaults from here.
 */
package com.quadevel.doctor.consultation.summary.presentation

object RepeatPrescriptionDefaults {
    const val ITER = 6
    const val MONTHS = 6
    const val DAYS_PER_MONTH = 30
    const val UNIT_DAYS = "DAYS"
}
