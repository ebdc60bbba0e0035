/*
 * Model of a consultation payment's status, with nullable text fields.
 */
package com.quadevel.doctor.consultation.data.model.network

/**
 * When amount, recordDate and paymentId are not passed, they default to zero.
 */
data class ConsultationPaymentStatus(
        val type: String?,
        val status: String?,
        val method: String?,
        val txnType: String?,
        val currency: String?,
        val amount: Double = 0.0,
        val paymentReferenceId : String?,
        val recordDate: Long = 0L,
        val paymentId : Long = 0L

)
