/*
 * Creates an offline consultation. A body made of a patient plus the chosen package ids goes to
 * the repository, and its asynchronous callback is adapted to the use-case callback. The returned
 * ConsultationDetails are wrapped on success, and the UCError is forwarded on failure.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.network.model.ConsultationDetails
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCCreateConsultation(private val mRepository: OfflineConsultationRepository) :
    UseCase<UCCreateConsultation.RequestValues, UCCreateConsultation.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        mRepository.createConsultation(requestValues.body, object : OfflineConsultationRepository.Callback<ConsultationDetails> {
            override fun onSuccess(response: ConsultationDetails) {
                // The use-case callback is read when the repository answers, not when the request
                // starts, and if it is null then, the result is dropped.
                val callback: UseCase.UseCaseCallback<ResponseValue>? = getUseCaseCallback()
                callback?.onSuccess(ResponseValue(response))
            }

            override fun onFailure(error: UCError) {
                val callback: UseCase.UseCaseCallback<ResponseValue>? = getUseCaseCallback()
                callback?.onError(error)
            }
        })

    }

    class RequestValues(val body: CreateOfflineConsultationBody) : UseCase.RequestValues

    /**
     * Each package is sent as an id only; an empty list is passed on as is.
     */
    class CreateOfflineConsultationBody(val patient: Patient, val packages: List<Packages>) {
        class Packages(val packageId: String)
    }

    class ResponseValue(val consultationDetail: ConsultationDetails) : UseCase.ResponseValue
}
