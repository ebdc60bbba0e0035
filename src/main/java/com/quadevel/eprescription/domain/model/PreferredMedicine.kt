package com.quadevel.eprescription.domain.model

/**
 * A medicine on the doctor's preferred list: its value, its list priority (lower comes first) and
 * the product it maps to.
 */
data class PreferredMedicine(
    val value: String?,
    val priority: Int,
    val product: Product?
)
