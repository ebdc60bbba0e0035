/*
 * Requests the product-recommendation note detail for one consultation from the supplied API
 * service and returns its verification response.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.data.model.network.ApiReviseVerificationResponse
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

private suspend fun reviseProductRecommendationVerificationSafeCall(
    consultationService: DoctorConsultationService.APIService,
    consultationId: String
): ApiReviseVerificationResponse {
    // The consultation id goes to the service unchanged.
    return consultationService.requestProductRecommendationNoteDetail(consultationId)
}
