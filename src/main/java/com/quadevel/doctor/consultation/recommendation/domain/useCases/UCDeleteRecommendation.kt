/*
 * Defines a synchronous use case over SummaryRepository with its request and response shapes: a
 * request holds a recommendation type and a consultation id, both private and non-null, and the
 * response carries no fields.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType

class UCDeleteRecommendation(
    private val summaryRepository: SummaryRepository
) : SyncUseCase<UCDeleteRecommendation.RequestValues,
            UCDeleteRecommendation.ResponseValues>() {

    class RequestValues constructor(
        private val type: RecommendationType,
        private val consultationId: String
    ) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue

}
