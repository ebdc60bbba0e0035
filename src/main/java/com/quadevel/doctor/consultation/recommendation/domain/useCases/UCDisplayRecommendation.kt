/*
 * Defines a synchronous use case over SummaryRepository with its data shapes: a request bundles a
 * recommendation type, a consultation id and an Android Bundle, all private and non-null, while
 * the response has no fields.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import android.os.Bundle
import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType

class UCDisplayRecommendation(
    private val summaryRepository: SummaryRepository
) : SyncUseCase<UCDisplayRecommendation.RequestValues,
            UCDisplayRecommendation.ResponseValues>() {

    class RequestValues constructor(
        private val type: RecommendationType,
        private val consultationId: String,
        private val bundle: Bundle
    ) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
