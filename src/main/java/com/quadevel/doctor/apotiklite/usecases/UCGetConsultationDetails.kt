/*
 * Fetches the details of one consultation, keyed by its id, through
 * PreferredPharmacyRepository.getConsultationDetails. The ConsultationDetail is wrapped in a
 * ResponseValue for the use-case callback. Repository failures pass through as the same ApiError.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail

class UCGetConsultationDetails(private val preferredPharmacyRepository: PreferredPharmacyRepository) :
    UseCase<UCGetConsultationDetails.RequestValues, UCGetConsultationDetails.ResponseValue>() {

    companion object {
        private val TAG = UCGetConsultationDetails::class.java.simpleName
    }

    override fun executeUseCase(requestValues: RequestValues?) {
        // No request means no lookup and no callback.
        requestValues?.let { requestValues ->
            preferredPharmacyRepository.getConsultationDetails(
                requestValues.consultationId, object :
                PreferredPharmacyRepository.IPreferredPharmacyRepository<ConsultationDetail> {
                    // The detail arrives already typed, so it is wrapped directly without a cast.
                    override fun onSuccess(consultationDetail: ConsultationDetail) {
                        getUseCaseCallback()?.onSuccess(ResponseValue(consultationDetail))
                    }

                    override fun onFailure(apiError: ApiError) {
                        getUseCaseCallback()?.onError(apiError)
                    }
                }
            )
        }
    }

    class RequestValues(val consultationId: String) : UseCase.RequestValues

    /**
     * response is non-null, matching the non-null ConsultationDetail that the repository callback
     * supplies.
     */
    class ResponseValue(val response: ConsultationDetail) : UseCase.ResponseValue
}
