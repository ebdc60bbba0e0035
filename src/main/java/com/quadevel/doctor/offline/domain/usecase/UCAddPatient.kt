/*
 * Adds a patient through the repository and relays the outcome to the use-case callback. On
 * success the patient the repository returns becomes the response, and on failure its UCError is
 * passed to onError unchanged.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCAddPatient(private val offlineConsultationRepository: OfflineConsultationRepository)
    : UseCase<UCAddPatient.RequestValues, UCAddPatient.ResponseValues>() {
    override fun executeUseCase(request: RequestValues) {
        offlineConsultationRepository.addPatient(request.patient, object : OfflineConsultationRepository.Callback<Patient> {
            override fun onSuccess(response: Patient) {
                getUseCaseCallback().onSuccess(ResponseValues(response))
            }

            override fun onFailure(error: UCError) {
                getUseCaseCallback().onError(error)
            }
        })
    }

    class RequestValues(val patient: Patient) : UseCase.RequestValues

    /**
     * Declared nullable although the repository callback supplies a non-null Patient, so readers
     * must still check it.
     */
    class ResponseValues(val patient: Patient?) : UseCase.ResponseValue
}
