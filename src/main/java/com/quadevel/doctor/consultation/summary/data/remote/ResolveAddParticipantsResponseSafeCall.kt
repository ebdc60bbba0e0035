/*
 * Calls addPeldavikParticipant for one consultation on the caller-supplied service and returns the
 * raw Response<Unit>, so success is read from its status code.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

import retrofit2.Response

internal suspend fun resolveAddParticipantsResponseSafeCall(
    consultationService: DoctorConsultationService.APIService,
    consultationId: String
): Response<Unit> {
    return consultationService.addPeldavikParticipant(consultationId)
}
