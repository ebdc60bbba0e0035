/*
 * Updates a patient's details through the repository and reports the outcome to useCaseCallback.
 * The repository answers with a Boolean: true becomes an empty ResponseValue on onSuccess, false
 * is only logged, and a UCError goes to onError.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository
import timber.log.Timber

/**
 * This use case is to update the patient details
 */

class UCUpdatePatient(private val offlineConsultationRepository: OfflineConsultationRepository) :
        UseCase<UCUpdatePatient.RequestValues, UCUpdatePatient.ResponseValue>() {

    /**
     * The request parameter is non-null here, unlike the nullable one in the other asynchronous
     * use cases, so no null check is done.
     */
    override fun executeUseCase(requestValues: RequestValues) {

        offlineConsultationRepository.updatePatient(requestValues.patient, object :
                OfflineConsultationRepository.Callback<Boolean> {
            override fun onSuccess(response: Boolean) {
                if (response) {
                    val responseValues = ResponseValue()
                    useCaseCallback.onSuccess(responseValues)
                } else {
                    Timber.d(" should have handled with onFailure from Network client impl")
                }
            }

            override fun onFailure(error: UCError) {
                useCaseCallback.onError(error)
            }
        })

    }

    /**
     * Holds the patient to update
     */
    class RequestValues : UseCase.RequestValues {
        /**
         * Must be set before executeUseCase runs; reading the lateinit patient while it is unset
         * throws.
         */
        lateinit var patient: Patient
    }

    /**
     * It just denotes operation is success or not
     */
    class ResponseValue : UseCase.ResponseValue

}
