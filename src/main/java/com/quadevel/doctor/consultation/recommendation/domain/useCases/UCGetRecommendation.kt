/*
 * Defines a synchronous use case over SummaryRepository for reading one recommendation: a request
 * names the recommendation type and consultation id, and the response holds a nullable
 * MutableLiveData of Recommendation, so a caller may receive no observable at all.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation

class UCGetRecommendation(
    private val summaryRepository: SummaryRepository
) : SyncUseCase<UCGetRecommendation.RequestValues,
            UCGetRecommendation.ResponseValues>() {

    class RequestValues constructor(
        private val type: RecommendationType,
        private val consultationId: String
    ) : UseCase.RequestValues

    class ResponseValues constructor(
        private val lvRecommendation: MutableLiveData<Recommendation>?
    ) : UseCase.ResponseValue

}
