package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

/**
 * Calls the consultation endpoint to update "consulted Patient" status to the backend
 * */
private suspend fun updateConsultedPatientSafeCall(
    consultationId: String,
    request: ConsultedPatientRequest
) {
    // A service instance is obtained on every call; the update result is discarded, so only a
    // thrown exception reaches the caller.
    val consultationService = DoctorConsultationService.apiService

    consultationService.updateConsultedPatient(
        consultationId = consultationId,
        consultedPatientReq = request
    )
}
