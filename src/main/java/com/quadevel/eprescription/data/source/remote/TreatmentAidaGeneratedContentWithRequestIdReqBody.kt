/*
 * Holds a consultation id and a request id, which Gson writes under snake_case JSON keys.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class TreatmentAidaGeneratedContentWithRequestIdReqBody(
    @SerializedName("customer_consultation_id") val currentConsultationId: String,
    @SerializedName("request_id") val requestId: String
)
