/*
 * Defines a synchronous use case over SummaryRepository for ICD code details: a request carries a
 * list of ICD external ids, and the response wraps a MutableLiveData of ICDCodesResult, so results
 * reach observers as the value is set.
 */
package com.quadevel.doctor.consultation.recommendation.domain.useCases

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository

class UCGetICDCodeDetails(
    private val summaryRepository: SummaryRepository
) : SyncUseCase<UCGetICDCodeDetails.RequestValues,
            UCGetICDCodeDetails.ResponseValues>() {

    class RequestValues constructor(
        private val icdExternalIds: List<String>
    ) : UseCase.RequestValues

    class ResponseValues constructor(
        private val icdCodesResult: MutableLiveData<ICDCodesResult>
    ) : UseCase.ResponseValue

}
