/*
 * Adapts the repository's multi-get URL fetch to the UseCase contract. The request list and
 * consultation id go straight to fetchMultiGetUrls, and the callback's result is wrapped in
 * ResponseValue or its UCError forwarded.
 */
package com.quadevel.eprescription.consulthistory.domain

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData

class MultiGetUrlSigningUseCase (private val consultHistoryRepository: ConsultHistoryRepository) :UseCase<MultiGetUrlSigningUseCase.RequestValues, MultiGetUrlSigningUseCase.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // Typing the callback with a nullable list compiles because the callback interface is
        // contravariant, and it lets a null result be handled below.
        consultHistoryRepository.fetchMultiGetUrls(requestValues.groupsMediasMultiGetApiRequest,requestValues.consultationId, object : ConsultHistoryRepository.IConsultHistoryRepoCallback<List<MultiGetParentData>?> {
            override fun onSuccess(value: List<MultiGetParentData>?, flag: Boolean?) {
                // A null list yields a null ResponseValue, which is still reported as success; an
                // empty list gives a ResponseValue with no entries.
                val responseValue = value?.let { ResponseValue(it) }
                getUseCaseCallback().onSuccess(responseValue)
            }

            override fun onFailure(error: UCError) {
                getUseCaseCallback().onError(error)
            }
        })
    }

    class RequestValues(
        val groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>,
        val consultationId: String,
    ) : UseCase.RequestValues

    class ResponseValue(val urlList: List<MultiGetParentData>) : UseCase.ResponseValue
}
