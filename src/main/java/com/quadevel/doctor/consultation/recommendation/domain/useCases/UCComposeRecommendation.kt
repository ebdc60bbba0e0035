/*
 * Publishes a new recommendation for a consultation. It records the request's room id on
 * RecommendationEventDelegateImpl, then passes the consultation id and a RecommendationParams
 * built from the request to SummaryRepository.publishRecommendation.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.eprescriptionclient.RecommendationEventDelegateImpl
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType

class UCComposeRecommendation(
    private val summaryRepository: SummaryRepository
) : UseCase<UCComposeRecommendation.RequestValue, UCComposeRecommendation.ResponseValue>()  {

    override fun executeUseCase(requestValues: RequestValue) {
        val recommendationType: RecommendationType = requestValues.type
        val consultationId: String = requestValues.consultationId
        // Set before publishing so the delegate already holds this room id, possibly null, when
        // the repository call runs.
        RecommendationEventDelegateImpl.setRoomId(requestValues.roomId)
        // Arguments are positional: the third is always false and the fifth always null here, and
        // the others are copied from the request in declaration order.
        summaryRepository.publishRecommendation(
            consultationId,
            RecommendationParams(
                recommendationType,
                requestValues.primaryDiagnosisCode,
                false,
                requestValues.formGroupSubmissionId,
                null,
                requestValues.dcCategoryDetail,
                requestValues.dcTreatmentDetails,
                requestValues.treatmentBenefits
            ))
    }

    class RequestValue(
        val type: RecommendationType,
        val consultationId: String,
        val primaryDiagnosisCode: String,
        val formGroupSubmissionId: String?,
        val roomId: String?,
        val dcCategoryDetail: String?,
        val dcTreatmentDetails: String?,
        val treatmentBenefits: ArrayList<String>?
    ) : UseCase.RequestValues

    /**
     * Carries no data; executeUseCase builds none.
     */
    class ResponseValue() : UseCase.ResponseValue
}
