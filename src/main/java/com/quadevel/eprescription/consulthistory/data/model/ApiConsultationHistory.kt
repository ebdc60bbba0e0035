/*
 * Gson-mapped record of one consultation, holding its id, notes, doctor details, start and end
 * times, type and attributes. Every field is nullable, so an explicit JSON null overrides its
 * default and readers must null-check.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName

data class ApiConsultationHistory(
    @SerializedName("customer_consultation_id")
    val customer_consultation_id: String? = "",
    @SerializedName("consultation_notes")
    val consultation_notes: ApiConsultationHistoryNotes? = null,
    @SerializedName("customer_order_id")
    val customer_order_id: Any? = null,
    @SerializedName("doctor_details")
    val doctor_details: ApiDocDetails? = null,
    @SerializedName("end_time")
    val end_time: Long? = 0,
    @SerializedName("start_time")
    val start_time: Long? = 0,
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("attributes")
    val attributes: Attributes? = null
)
