/*
 * Forwards an abandon request for one consultation to the shared consultation API, passing the id
 * and request body through unchanged.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody

internal suspend fun abandonConsultationSafeCall(consultationId: String, abandonConsultationRequestBody: AbandonConsultationRequestBody) {
    // Uses the static apiService on DoctorConsultationService rather than an injected service, and
    // any value the call gives back is discarded.
    DoctorConsultationService.apiService.cancelConsultation(consultationId, abandonConsultationRequestBody)
}
