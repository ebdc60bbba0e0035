/*
 * Payment record for a consultation, read from JSON by Gson and turned field by field into the
 * domain ConsultationPaymentStatus.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ConsultationPaymentStatusApi(
    @SerializedName("type") val type: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("method") val method: String?,
    @SerializedName("txn_type") val txnType: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("transaction_reference_id") val paymentReferenceId: String?,
    @SerializedName("recorded_date") val recordDate: Long = 0L,
    @SerializedName("payment_id") val paymentId: Long = 0L
) {

    fun toDomainModel(): ConsultationPaymentStatus {
        // Arguments are passed by position, so their order must match ConsultationPaymentStatus's
        // parameters; paymentReferenceId carries transaction_reference_id.
        return ConsultationPaymentStatus(
            type, status, method, txnType, currency, amount, paymentReferenceId, recordDate, paymentId
        )
    }
}
