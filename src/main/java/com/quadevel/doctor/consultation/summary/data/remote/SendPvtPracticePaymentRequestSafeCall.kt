/*
 * Submits a consultation-fee request body for one consultation through the supplied API service
 * and returns the PaymentRequest that the service produces.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.eprescription.data.source.remote.SubmitPvtPracticeConsultationFeeReqBody

private suspend fun sendPvtPracticePaymentRequestSafeCall(
    consultationService: DoctorConsultationService.APIService,
    consultationId: String,
    request: SubmitPvtPracticeConsultationFeeReqBody
): PaymentRequest {
    // Named arguments bind the id and the body to createPvtConsultationPayment's parameters, so
    // their order here does not matter.
    return consultationService.createPvtConsultationPayment(
        consultationId = consultationId,
        submitPvtPaymentReqBody = request
    )
}
