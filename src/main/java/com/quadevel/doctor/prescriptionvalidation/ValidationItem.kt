/*
 * Maps one validation entry as Gson reads it, with each snake_case JSON key tied to a nullable
 * property. Because every parameter defaults to null, a missing key leaves that property null.
 */
package com.quadevel.doctor.prescriptionvalidation

import com.google.gson.annotations.SerializedName

/**
 * created_at and updated_at are read as numbers, while the review start and completion times stay
 * strings, so the two kinds of time need different handling. The attributes key nests a
 * ValidationAttributes object.
 */
data class ValidationItem(
    @SerializedName("created_at")
    val createdAt: Long? = null,
    @SerializedName("updated_at")
    val updatedAt: Long? = null,
    @SerializedName("created_by")
    val createdBy: String? = null,
    @SerializedName("updated_by")
    val updatedBy: String? = null,
    @SerializedName("external_id")
    val externalId: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("reference_type")
    val referenceType: String? = null,
    @SerializedName("reference_id")
    val referenceId: String? = null,
    @SerializedName("processing_status")
    val processingStatus: String? = null,
    @SerializedName("patient_id")
    val patientId: String? = null,
    @SerializedName("bali_patient_id")
    val baliPatientId: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("reviewer_type")
    val reviewerType: String? = null,
    @SerializedName("reviewer_id")
    val reviewerId: String? = null,
    @SerializedName("review_start_time")
    val reviewStartTime: String? = null,
    @SerializedName("review_completion_time")
    val reviewCompletionTime: String? = null,
    @SerializedName("attributes")
    val attributes: ValidationAttributes? = null,
    @SerializedName("patient_name")
    val patientName: String? = null,
)
