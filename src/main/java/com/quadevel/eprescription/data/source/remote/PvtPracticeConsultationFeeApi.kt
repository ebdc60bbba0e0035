package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee

/**
 * A private-practice consultation fee as the consultation notes carry it: the amount and whether
 * it is paid.
 */
data class PvtPracticeConsultationFeeApi(
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("status") val status: String = ""
) {
    fun toDomainModel(): PvtPracticeConsultationFee = PvtPracticeConsultationFee(amount, status)
}

/** Request body of a private-practice consultation fee (a payment request to the patient). */
data class SubmitPvtPracticeConsultationFeeReqBody(
    @SerializedName("consultation_fee") val consultationFee: Double
)
