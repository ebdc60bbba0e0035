/*
 * Fetches one consultation by id asynchronously: executeUseCase passes the request's
 * consultationId to the referral repository with an anonymous callback. That callback relays the
 * outcome to the use case's own callback, wrapping a Consultation in ResponseValues on success and
 * forwarding the UCError unchanged on failure.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetConsultationDetails(
        private val doctorReferralDataRepository: IDoctorReferralRepository
) : UseCase<UCGetConsultationDetails.RequestValues, UCGetConsultationDetails.ResponseValues>() {
    override fun executeUseCase(requestValues: RequestValues) {
        // Nothing is returned here; the caller learns the result only when the repository invokes
        // onSuccess or onFailure.
        doctorReferralDataRepository.fetchConsultation(requestValues.consultationId,
                object : IDoctorReferralRepository.IDoctorReferralRepositoryCallback<Consultation> {
                    override fun onSuccess(response: Consultation) {
                        getUseCaseCallback().onSuccess(ResponseValues(response))
                    }

                    override fun onFailure(ucError: UCError) {
                        getUseCaseCallback().onError(ucError)
                    }
                })
    }

    class RequestValues(val consultationId: String) : UseCase.RequestValues
    class ResponseValues(val response: Consultation) : UseCase.ResponseValue
}
