/*
 * Updates an existing recommendation for a consultation. It records a room id on
 * RecommendationEventDelegateImpl, then sends the consultation id and a RecommendationParams built
 * from the request to SummaryRepository.updateRecommendation. The flow mirrors the compose use
 * case, except that formGroupSubmissionId is non-null here.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.eprescriptionclient.RecommendationEventDelegateImpl
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType

class UCUpdateRecommendation(
    private val summaryRepository: SummaryRepository
) : UseCase<UCUpdateRecommendation.RequestValues, UCUpdateRecommendation.ResponseValues>() {

    class RequestValues constructor(
        val roomId: String?,
        val type: RecommendationType,
        val consultationId: String,
        val primaryDiagnosisCode: String,
        val formGroupSubmissionId: String,
        val dcCategoryDetail: String?,
        val dcTreatmentDetails: String?,
        val treatmentBenefits: ArrayList<String>?
    ) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue

    override fun executeUseCase(requestValues: RequestValues) {
        // The room id comes from getRequestValues() on the base class, while every other field
        // below is read from the requestValues parameter.
        RecommendationEventDelegateImpl.setRoomId(getRequestValues().roomId)
        // As in publishing, the third argument is fixed at false and the fifth at null.
        summaryRepository.updateRecommendation(
            requestValues.consultationId,
            RecommendationParams(
                requestValues.type,
                requestValues.primaryDiagnosisCode,
                false,
                requestValues.formGroupSubmissionId,
                null,
                requestValues.dcCategoryDetail,
                requestValues.dcTreatmentDetails,
                requestValues.treatmentBenefits
            )
        )
    }
}
