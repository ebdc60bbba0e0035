/*
 * Fetches the list of ValidationDocument items for one validation id through the service instance
 * that the caller passes in.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument

internal suspend fun getValidationDocumentsSafeCall(
    consultationService: DoctorConsultationService.APIService,
    validationId: String
): List<ValidationDocument> {
    return consultationService.getValidationDocuments(validationId)
}
