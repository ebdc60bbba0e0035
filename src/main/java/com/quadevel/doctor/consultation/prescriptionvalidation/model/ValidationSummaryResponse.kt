/*
 * Holds one validation summary record: audit timestamps and authors, reference and review details,
 * and processing status, plus the patient and consultation notes from the network models, so
 * consumers can read them together.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation

/**
 * Every property has a default, null except documentContent, which starts as an empty list; so
 * ValidationSummaryResponse() builds a valid instance.
 */
data class ValidationSummaryResponse(
    val createdAt: Long? = null,
    val updatedAt: Long? = null,
    val createdBy: String? = null,
    val updatedBy: String? = null,
    val externalId: String? = null,
    val type: String? = null,
    val referenceType: String? = null,
    val referenceId: String? = null,
    val processingStatus: String? = null,
    val patientId: String? = null,
    val baliPatientId: String? = null,
    val source: String? = null,
    val channel: String? = null,
    val reviewerType: String? = null,
    val reviewerId: String? = null,
    val reviewStartTime: String? = null,
    val reviewCompletionTime: String? = null,
    val attributes: ValidationAttributes? = null,
    val documentIds: String? = null,
    val documentContent: List<ValidationDocumentContentItem> = emptyList(),
    val patient: Patient? = null,
    val notes: PrescriptionConsultation.ConsultationNotes? = null,
)
