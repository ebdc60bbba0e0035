package com.quadevel.doctor.consultation.summary.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One treatment note of a patient's treatment (GET /v1/treatment/{treatment_id}/consultation/
 * {consultation_id}/notes): its status (initial, progress or final notes), when and by whom it was
 * written, and what it says. Parcelable so the detail screen can take it in an Intent.
 */
@Parcelize
data class TreatmentNotes(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("created_at")
    val createdAt: Long? = null,
    @SerializedName("created_by")
    val createdBy: String? = null,
    @SerializedName("attributes")
    val attributes: Attributes? = null,
    @SerializedName("consultation_id")
    val consultationId: String? = null
) : Parcelable
