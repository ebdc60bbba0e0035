/*
 * Asks the shared consultation API to delete the messages described by the request body within one
 * consultation; nothing is returned.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.data.model.network.DeleteMessageRequest
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

internal suspend fun deleteMessageSafeCall(consultationId: String, deleteRequest: DeleteMessageRequest) {
    DoctorConsultationService.apiService.deleteMessages(consultationId, deleteRequest)
}
