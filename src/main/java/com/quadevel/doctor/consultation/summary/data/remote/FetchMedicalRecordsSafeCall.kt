/*
 * Loads the recap records for one consultation from the shared API and returns the mutable
 * ArrayList without changing it.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

import java.util.ArrayList

internal suspend fun fetchMedicalRecordsSafeCall(consultationId: String): ArrayList<MedicalRecordsData> {
    return DoctorConsultationService.apiService.getRecapRecords(consultationId)
}
