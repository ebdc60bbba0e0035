/*
 * Fetches one consultation asynchronously: executeUseCase hands the consultation id from
 * RequestValues to the referral repository along with an anonymous callback, and that callback
 * forwards the outcome to the use case callback. A success is wrapped in ResponseValues, and a
 * failure passes the repository's UCError through unchanged.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository

/**
 * This class is responsible to fetch the details of a consultation from the repository.
 */
class UCGetOnlineConsultationDetails(
    private val doctorReferralDataRepository: IOnlineDoctorReferralRepository
) : UseCase<UCGetOnlineConsultationDetails.RequestValues, UCGetOnlineConsultationDetails.ResponseValues>() {

    override fun executeUseCase(request: RequestValues) {
        doctorReferralDataRepository.fetchConsultation(
            request.getConsultationId(),
            object :
                IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<Consultation> {
                // getUseCaseCallback is called only when the repository responds, so the base
                // class's callback must still be set at that point, not just when the request
                // starts.
                override fun onSuccess(response: Consultation) {
                    getUseCaseCallback().onSuccess(ResponseValues(response))
                }

                override fun onFailure(ucError: UCError) {
                    getUseCaseCallback().onError(ucError)
                }
            }
        )
    }

    class RequestValues(
        private val consultationId: String
    ) : UseCase.RequestValues {

        fun getConsultationId(): String = consultationId
    }

    class ResponseValues(
        val response: Consultation
    ) : UseCase.ResponseValue
}
