/*
 * Adapts the repository's callback-based history fetch to the UseCase contract. executeUseCase
 * forwards the ids, and an anonymous callback either wraps the fetched ApiConsultationHistoryGroup
 * in ResponseValue or passes the UCError unchanged to getUseCaseCallback().
 */
package com.quadevel.eprescription.consulthistory.domain

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup

class ConsultHistoryUseCase (private val consultHistoryRepository: ConsultHistoryRepository) :
    UseCase<ConsultHistoryUseCase.RequestValues, ConsultHistoryUseCase.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // A null groupId is sent as "", so the repository never receives null from this path.
        consultHistoryRepository.fetchConsultationHistory(requestValues.consultationId, requestValues.groupId ?: "", object : ConsultHistoryRepository.IConsultHistoryRepoCallback<ApiConsultationHistoryGroup> {

            override fun onSuccess(value: ApiConsultationHistoryGroup, flag: Boolean?) {
                val responseValue = ResponseValue(value)
                // The repository's flag argument is dropped; only the wrapped group reaches the
                // use case callback.
                getUseCaseCallback().onSuccess(responseValue)
            }

            override fun onFailure(error: UCError) {
                getUseCaseCallback().onError(error)
            }
        })
    }

    class RequestValues(
        val consultationId: String,
        val groupId: String?,
    ) : UseCase.RequestValues

    class ResponseValue(val consultationHistoryList: ApiConsultationHistoryGroup) : UseCase.ResponseValue
}
