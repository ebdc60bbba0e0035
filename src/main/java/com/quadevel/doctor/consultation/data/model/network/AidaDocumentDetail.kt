/*
 * Mutable Gson model of a document request's identifiers, status, reason and consultation notes.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * All fields are var; only consultationNotes is non-null and has no default.
 */
data class AidaDocumentDetail(
    @SerializedName("customer_consultation_id")
    var consultationId: String? = null,
    @SerializedName("request_id")
    var requestId: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("reason")
    var reason: String? = null,
    @SerializedName("consultation_notes")
    var consultationNotes: ConsultationNotes
)
