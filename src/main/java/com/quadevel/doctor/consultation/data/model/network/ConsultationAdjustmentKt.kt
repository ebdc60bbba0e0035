@file:JvmName("ConsultationAdjustmentKt")

package com.quadevel.doctor.consultation.data.model.network

import com.quadevel.eprescription.domain.model.BenefitAdjustment

/**
 * Benefit type adjustment will be transformed to
 * @return BenefitAdjustment, or null for any other type
 */
fun ConsultationAdjustment.toDomain(): BenefitAdjustment? {
    // Case is ignored, and a null type never matches, so it yields null.
    if (!type.equals("benefit", ignoreCase = true)) return null
    // A missing currency becomes an empty string; provider fields may remain null.
    return BenefitAdjustment(
            amount = value,
            currency = currency.orEmpty(),
            providerName = attributes?.provider,
            providerId = attributes?.providerId
    )
}
