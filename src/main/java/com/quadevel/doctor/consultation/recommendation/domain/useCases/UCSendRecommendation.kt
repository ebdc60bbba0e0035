/*
 * Defines a UseCase, not the SyncUseCase base, for sending a recommendation: the request carries a
 * public consultation id and a private type, and the response pairs a nullable Recommendation with
 * a Boolean flag.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import timber.log.Timber

class UCSendRecommendation(
    private val summaryRepository: SummaryRepository
) : UseCase<UCSendRecommendation.RequestValues, UCSendRecommendation.ResponseValues>() {

    class RequestValues(
        val consultationId: String,
        private val type: RecommendationType
    ) : UseCase.RequestValues

    class ResponseValues constructor(
        private val recommendation: Recommendation?,
        private val response: Boolean,
    ) :
        UseCase.ResponseValue

    @GeneratedAliasExcludeFromTestCoverage
    override fun executeUseCase(requestValues: RequestValues) {
        Timber.d("preUCSendRecommendation " + requestValues.consultationId)
    }
}
