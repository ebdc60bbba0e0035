package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * The payment request the backend creates for a private-practice consultation fee
 * (POST /v1/consultations/{id}/payments): its id, the amount asked and its status.
 */
data class PaymentRequest(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("status")
    val status: String? = null
)
