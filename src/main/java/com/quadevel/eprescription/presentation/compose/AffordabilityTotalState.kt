package com.quadevel.eprescription.presentation.compose

/**
 * State of the affordability total row. [estimatedTotal] is the already formatted total and is
 * shown as is; [isOverAmount] shows the over-amount warning row.
 */
internal data class AffordabilityTotalState(
    val estimatedTotal: String,
    val isOverAmount: Boolean,
)
