/*
 * Fetches health log records of the given type for one consultation from the shared API and
 * returns them as a WeightProgressResponse.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

internal suspend fun fetchCareRoomRecordsSafeCall(
    consultationId: String,
    type: String
): WeightProgressResponse {
    return DoctorConsultationService.apiService.getHealthLogs(consultationId, type)
}
