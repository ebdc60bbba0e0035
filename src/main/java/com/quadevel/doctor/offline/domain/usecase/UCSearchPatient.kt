/*
 * Looks up a patient by phone number through the repository and hands the found SearchPatient back
 * wrapped in ResponseValues. This repository Callback reports failures as UCError rather than
 * ApiError, and that UCError is forwarded to onError unchanged.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.SearchPatient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

/**
 * This use case is to search a patient by phone number
 */

class UCSearchPatient(private val offlineConsultationRepository: OfflineConsultationRepository) :
        UseCase<UCSearchPatient.RequestValues, UCSearchPatient.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request is reported through onError with a fixed error code, so the caller still
        // receives an answer even though there is no phone number to search.
        if (requestValues == null) {
            useCaseCallback.onError(UCError().apply {
                code = "5064"
            })
            return
        }

        offlineConsultationRepository.searchPatient(requestValues.phoneNumber, object : OfflineConsultationRepository.Callback<SearchPatient> {
            override fun onSuccess(response: SearchPatient) {
                useCaseCallback.onSuccess(ResponseValues(response))
            }

            override fun onFailure(error: UCError) {
                useCaseCallback.onError(error)
            }
        })

    }

    /**
     * The search needs the patient's phone number
     */
    class RequestValues(val phoneNumber: String) : UseCase.RequestValues

    /**
     * Holds the patient found by the search
     */
    class ResponseValues(val searchPatient: SearchPatient) : UseCase.ResponseValue

}
