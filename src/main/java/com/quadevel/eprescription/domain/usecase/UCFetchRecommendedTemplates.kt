/*
 * Fetches recommended templates for an id and a consultation through PrescriptionRepository's
 * callback API and passes the outcome to the use case callback. A success becomes a ResponseValue
 * holding the list, and a failure passes its error on unchanged.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCFetchRecommendedTemplates(private val repository: PrescriptionRepository) : UseCase<UCFetchRecommendedTemplates.RequestValues, UCFetchRecommendedTemplates.ResponseValue>() {
    /**
     * values may be null here. In that case both id and consultationId are null and the fetch
     * still runs.
     */
    override fun executeUseCase(values: RequestValues?) {
        val id = values?.id
        val consultationId = values?.consultationId
        // A null consultationId is sent as an empty string, but a null id is passed on as null.
        repository.fetchRecommendedTemplates(id, consultationId ?: "", object : PrescriptionRepository.IPrescriptionRepositoryCallback<List<RecommendedTemplate>> {
            override fun onSuccess(temps: List<RecommendedTemplate>?) {
                // A null list is delivered as an empty one, as the network client maps it.
                getUseCaseCallback().onSuccess(ResponseValue(temps.orEmpty()))
            }

            override fun onFailure(error: UCError?) {
                getUseCaseCallback().onError(error)
            }
        })
    }

    class RequestValues(val id: String, val consultationId: String) : UseCase.RequestValues

    class ResponseValue(val data: List<RecommendedTemplate>) : UseCase.ResponseValue
}
