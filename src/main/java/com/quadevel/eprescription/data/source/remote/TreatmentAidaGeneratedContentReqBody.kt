/*
 * Gson request body that sends a customer consultation id together with a request type string.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class TreatmentAidaGeneratedContentReqBody(
    @SerializedName("customer_consultation_id")
    val currentConsultationId : String,
    @SerializedName("request_type")
    val requestType : String
)
