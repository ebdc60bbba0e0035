/*
 * Updates a secondary patient linked to a user id through the repository's updateSecondaryPatient
 * and relays the result. A true reply yields an empty ResponseValues on onSuccess, a false reply
 * is only logged, and a UCError is passed to onError.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository
import timber.log.Timber

/**
 * This use case is to update the secondary patient details
 */

class UCUpdateSecondaryPatient(private val offlineConsultationRepository: OfflineConsultationRepository) :
        UseCase<UCUpdateSecondaryPatient.RequestValues, UCUpdateSecondaryPatient.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {

        // Both patient and userId go straight to the repository; neither is checked here.
        offlineConsultationRepository.updateSecondaryPatient(requestValues.patient, requestValues.userId, object :
                OfflineConsultationRepository.Callback<Boolean> {
            override fun onSuccess(response: Boolean) {
                // The Boolean is the repository's own verdict, and the success callback carries no
                // data, so the caller learns only that the update was accepted.
                if (response) {
                    val responseValues = ResponseValues()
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
     * This update needs the patient and the user id
     */
    class RequestValues(val patient: Patient, val userId: String) : UseCase.RequestValues

    /**
     * It just denotes operation is success or not
     */
    class ResponseValues : UseCase.ResponseValue

}
