/*
 * Holds a nullable consultation fee and a payment status as recommendation content.
 */
package com.quadevel.eprescription.domain.model

data class PvtPracticeConsultationFee(
    var consultationFee: Double?,
    var paymentStatus: String
) : RecommendationContent()
