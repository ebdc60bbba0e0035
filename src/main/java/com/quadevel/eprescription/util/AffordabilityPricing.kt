package com.quadevel.eprescription.util

import com.quadevel.eprescription.domain.model.PrescriptionInfo

/**
 * Pricing helpers for the affordability nudge.
 */
object AffordabilityPricing {

    /**
     * Sums base price * quantity across the prescription items with a positive base price.
     * A missing or non-positive quantity counts as 1.
     * Returns null when no pricing is available (no items, no positive price).
     */
    @JvmStatic
    fun calculateTotalPrice(prescriptions: List<PrescriptionInfo>?): Long? {
        // A null list is treated as empty. Example: 5000 × 2, 3000 with null quantity and 0 × 4
        // give 10000 + 3000 = 13000. The zero-priced item is skipped.
        val pricedItems = (prescriptions ?: emptyList()).filter { it.basePrice > 0 }
        // Returns null rather than 0, so "no pricing" stays distinct from a real total.
        if (pricedItems.isEmpty()) return null
        return pricedItems.sumOf { info ->
            info.basePrice * (info.quantity?.takeIf { it > 0 } ?: 1)
        }
    }

    /**
     * True when [totalPrice] is known and at least [minimum].
     */
    @JvmStatic
    fun isPriceAtLeast(totalPrice: Long?, minimum: Long): Boolean =
        totalPrice != null && totalPrice >= minimum

    /**
     * True when [appliedCount] exceeds [max].
     */
    @JvmStatic
    fun isGreaterThan(appliedCount: Int, max: Int): Boolean = appliedCount > max
}
