/*
 * Response envelope for Aida treatment notes: a request id and a status around an
 * AidaTreatmentNotesDetails payload. requestType and createdAt are private, so only serialization
 * reads them.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.AidaTreatmentNotesDetails

class AidaTreatmentNotes(
    @SerializedName("request_type")
    private val requestType: String? = "",
    @SerializedName("request_id")
    val requestId: String? = "",
    @SerializedName("status")
    val status: String? = "",
    @SerializedName("data")
    val data: AidaTreatmentNotesDetails? = null,
    @SerializedName("created_at")
    private val createdAt: Long? = 0
)
