/*
 * Routes the submission of one recommendation to the matching resume-submit method on
 * SummaryRemoteDataSource, chosen by its RecommendationType, and returns that method's Retrofit
 * Response<Unit>. Each branch that submits gets the recommendation, API service and consultation
 * id. consultationDetail reaches only the doctor-notes branch. reviseFlow reaches only the
 * doctor-notes, prescription, product-recommendation and rest-letter branches.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import retrofit2.Response

private suspend fun sendRecommendationConsultationCompleteSafeCall(
    type: RecommendationType,
    source: SummaryRemoteDataSource,
    recommendation: Recommendation,
    consultationService: DoctorConsultationService.APIService,
    consultationId: String,
    consultationDetail: ConsultationDetail?,
    reviseFlow: Boolean
): Response<Unit> {
    // Because when is used here as an expression, it must cover every RecommendationType value, so
    // adding a new type will not compile until a branch is added here.
    return when (type) {
        RecommendationType.DOCTOR_NOTES            -> {
            source.resumeSubmitDoctorNotes(recommendation, consultationService, consultationId, consultationDetail, reviseFlow)
        }
        // PRESCRIPTION goes to the revised-prescription submit, with reviseFlow passed along.
        RecommendationType.PRESCRIPTION            -> {
            source.resumeSubmitRevisedPrescription(
                recommendation,
                consultationService,
                consultationId,
                reviseFlow
            )
        }
        RecommendationType.PRODUCT_RECOMMENDATION  -> {
            source.resumeSubmitProductRecommendation(
                recommendation,
                consultationService,
                consultationId,
                reviseFlow
            )
        }
        // The referral, follow-up, test recommendation and lab test referral submits are not given
        // reviseFlow or consultationDetail.
        RecommendationType.DOCTOR_REFERRAL         -> {
            source.resumeSubmitDoctorReferral(recommendation, consultationService, consultationId)
        }
        RecommendationType.FOLLOW_UP               -> {
            source.resumeSubmitFollowUp(recommendation, consultationService, consultationId)
        }
        RecommendationType.REST_LETTER             -> {
            source.resumeSubmitRestRecommendation(
                recommendation,
                consultationService,
                consultationId,
                reviseFlow
            )
        }
        RecommendationType.TEST_RECOMMENDATION     -> {
            source.resumeSubmitTestRecommendation(recommendation, consultationService, consultationId)
        }
        // MINI_CONSULTATION uses resumeSubmitPrescription rather than the revised-prescription
        // method used for PRESCRIPTION, and is not given reviseFlow.
        RecommendationType.MINI_CONSULTATION       -> {
            source.resumeSubmitPrescription(recommendation, consultationService, consultationId)
        }
        RecommendationType.LAB_TEST_REFERRAL       -> {
            source.resumeSubmitLabTestReferral(recommendation, consultationService, consultationId)
        }
        RecommendationType.PVT_CONSULTATION_FEE    -> {
            TODO("Pvt practice not implemented here ")
        }
        RecommendationType.ONLINE_DOCTOR_REFERRAL  -> {
            TODO("online doctor referral is not implemented here ")
        }
        RecommendationType.HEALTH_ASSESSMENT       -> {
            TODO(source.getHealthAssessmentMessage())
        }
        RecommendationType.INVITE_MEDICAL_PERSONNEL -> {
            TODO(source.getHealthAssessmentMessage())
        }
        RecommendationType.TREATMENT_NOTES -> {
            TODO(source.getHealthAssessmentMessage())
        }
    }
}
