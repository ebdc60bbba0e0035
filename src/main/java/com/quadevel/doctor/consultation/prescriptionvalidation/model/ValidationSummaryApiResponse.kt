/*
 * Holds the Gson-parsed validation summary and converts it to ValidationSummaryResponse through
 * the toSummaryResponse extension. Every field is nullable with a null default, so a JSON key that
 * is absent stays null. The mapper copies the scalar fields, patient and notes unchanged. It turns
 * nested attributes into ValidationAttributes and rebuilds each document content entry as a
 * ValidationDocumentContentItem. For those entries the domain item takes the API productName, and
 * a missing document_content array becomes an empty list instead of null. For example, a response
 * without that key yields documentContent = emptyList() while attributes, if also absent, stays
 * null.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation

/**
 * API response model for the validation summary.
 */
data class ValidationSummaryApiResponse(
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("updated_at") val updatedAt: Long? = null,
    @SerializedName("created_by") val createdBy: String? = null,
    @SerializedName("updated_by") val updatedBy: String? = null,
    @SerializedName("external_id") val externalId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("reference_type") val referenceType: String? = null,
    @SerializedName("reference_id") val referenceId: String? = null,
    @SerializedName("processing_status") val processingStatus: String? = null,
    @SerializedName("patient_id") val patientId: String? = null,
    @SerializedName("bali_patient_id") val baliPatientId: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("reviewer_type") val reviewerType: String? = null,
    @SerializedName("reviewer_id") val reviewerId: String? = null,
    @SerializedName("review_start_time") val reviewStartTime: String? = null,
    @SerializedName("review_completion_time") val reviewCompletionTime: String? = null,
    @SerializedName("attributes") val attributes: ValidationAttributesApi? = null,
    @SerializedName("document_ids") val documentIds: String? = null,
    @SerializedName("document_content") val documentContent: List<ValidationDocumentContentItemApi>? = null,
    @SerializedName("patient") val patient: Patient? = null,
    @SerializedName("notes") val notes: PrescriptionConsultation.ConsultationNotes? = null
)

/**
 * Converts the API response to the domain model.
 */
fun ValidationSummaryApiResponse.toSummaryResponse() = ValidationSummaryResponse(
    createdAt = createdAt,
    updatedAt = updatedAt,
    createdBy = createdBy,
    updatedBy = updatedBy,
    externalId = externalId,
    type = type,
    referenceType = referenceType,
    referenceId = referenceId,
    processingStatus = processingStatus,
    patientId = patientId,
    baliPatientId = baliPatientId,
    source = source,
    channel = channel,
    reviewerType = reviewerType,
    reviewerId = reviewerId,
    reviewStartTime = reviewStartTime,
    reviewCompletionTime = reviewCompletionTime,
    attributes = attributes?.let {
        // Built only when attributes is non-null. It copies rejectionReason and failureReason as
        // they are, so a response whose attributes object is present but carries neither reason
        // still yields a ValidationAttributes with two null fields rather than a null attributes
        // value.
        ValidationAttributes(
            rejectionReason = it.rejectionReason,
            failureReason = it.failureReason
        )
    },
    documentIds = documentIds,
    documentContent = documentContent?.map { item ->
        ValidationDocumentContentItem(
            item = item.productName,
            quantity = item.quantity,
            userInstructions = item.userInstructions,
            ocrConfidenceScore = item.ocrConfidenceScore,
            productId = item.productId,
            sellingUnit = item.sellingUnit,
            dosageRx = item.dosageRx,
            usageInstructions = item.usageInstructions
        )
    } ?: emptyList(),
    patient = patient,
    notes = notes
)
