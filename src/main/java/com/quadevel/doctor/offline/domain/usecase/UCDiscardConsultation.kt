/*
 * Cancels an offline consultation by sending its id and a body of type, reason and comments to the
 * repository. The repository's answer is then reported to the use-case callback, with ApiError
 * failures passed through as they are.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCDiscardConsultation(private val mRepository: OfflineConsultationRepository) :
    UseCase<UCDiscardConsultation.RequestValues, UCDiscardConsultation.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request is ignored without calling either callback, so a caller waiting on a
        // result gets nothing.
        if (null != requestValues) {
            // The success payload is untyped and kept as Any?.
            mRepository.discardConsultation(requestValues.consultationId,requestValues.body,object : OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?>{
            override fun onSuccess(response: Any?) {
            getUseCaseCallback()?.onSuccess(ResponseValue(response))
            }

            override fun onFailure(error: ApiError) {
                getUseCaseCallback()?.onError(error)
            }
        })
        }
    }

    class CancelOfflineConsultation (
        val type: String,
        val reason: String,
        val comments: String)

    class RequestValues(val consultationId: String,val body: CancelOfflineConsultation) : UseCase.RequestValues

    class ResponseValue(private val response: Any?) : UseCase.ResponseValue
}
