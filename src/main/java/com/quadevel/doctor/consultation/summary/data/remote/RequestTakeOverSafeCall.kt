package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

/**
 * Sends a take-over request for one consultation through the shared API's takeOverAida call; no
 * result is returned.
 */
internal suspend fun requestTakeOverSafeCall(consultationId: String) {
    DoctorConsultationService.apiService.takeOverAida(consultationId)
}
