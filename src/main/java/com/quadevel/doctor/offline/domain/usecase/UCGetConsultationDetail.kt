/*
 * Fetches one consultation's detail by id from the repository. The repository callback is adapted
 * to the use-case callback, wrapping the ConsultationDetail on success and forwarding the ApiError
 * on failure.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCGetConsultationDetail(private val mRepository: OfflineConsultationRepository) :
    UseCase<UCGetConsultationDetail.RequestValues, UCGetConsultationDetail.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request returns without any callback. The use-case callback is also looked up
        // only when the repository answers and is skipped if absent.
        if (null != requestValues) {
            mRepository.getConsultationDetail(requestValues.consultationId,
                object : OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<ConsultationDetail> {
                override fun onSuccess(response: ConsultationDetail) {
            getUseCaseCallback()?.onSuccess(ResponseValue(response))
                }

                override fun onFailure(error: ApiError) {
                    getUseCaseCallback()?.onError(error)
                }
            })
        }
    }

    /**
     * The constructor and field are internal, so only code in the same module can build a request
     * or read its id.
     */
    class RequestValues internal constructor(internal var consultationId: String) :
        UseCase.RequestValues

    class ResponseValue(private val mConsultationDetail: ConsultationDetail) : UseCase.ResponseValue
}
