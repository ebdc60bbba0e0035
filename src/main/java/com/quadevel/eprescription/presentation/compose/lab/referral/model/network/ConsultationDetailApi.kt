/*
 * Gson model of a consultation's details in a lab referral response: its id, start and end times,
 * type, and nested notes.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null.
 */
data class ConsultationDetailApi(
    @SerializedName("customer_consultation_id") var customerConsultationId: String? = null,
    @SerializedName("start_time") var startTime: Long? = null,
    @SerializedName("end_time") var endTime: Long? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("consultation_notes") var consultationNotes: ConsultationNotesApi? = null
)
