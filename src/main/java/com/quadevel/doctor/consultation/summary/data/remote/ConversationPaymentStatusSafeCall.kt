/*
 * Looks up the payment status list for one conversation through the service instance that the
 * caller passes in.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatusListApi
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService

internal suspend fun conversationPaymentStatusSafeCall(
    consultationService: DoctorConsultationService.APIService,
    conversationId: String
): ConsultationPaymentStatusListApi? {
    // The nullable return type lets a null from the service pass straight through to the caller.
    return consultationService.getConversationPayments(conversationId)
}
