/*
 * Holds a list of payment records, read from the response's result key.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ConsultationPaymentStatusListApi (
    @SerializedName("result") val payments:List<ConsultationPaymentStatusApi>
)
