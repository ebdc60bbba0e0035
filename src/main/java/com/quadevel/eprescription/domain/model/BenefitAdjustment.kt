/*
 * Immutable amount-and-currency adjustment; only the provider name and id may be null.
 */
package com.quadevel.eprescription.domain.model

data class BenefitAdjustment(
    val amount: Double,
    val currency: String,
    val providerName: String?,
    val providerId: String?,
)
