/*
 * Sends an ErxExplanationRequest for one consultation through the shared API and hands back the
 * raw Retrofit Response.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationResponse

import retrofit2.Response

internal suspend fun fetchErxExplanationSafeCall(consultationId: String, request: ErxExplanationRequest): Response<ErxExplanationResponse> {
    // Because the result is wrapped in Response, a non-2xx status does not throw here, so callers
    // must check isSuccessful and read body() themselves.
    return DoctorConsultationService.apiService.requestErxExplanation(consultationId, request)
}
