/*
 * Saves a single patient synchronously through the repository's savePatient and returns an empty
 * ResponseValues as the call's result.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

/**
 * This use case is to store the related patient details
 *
 */

class UCSaveRelatedPatient(private val offlineConsultationRepository: OfflineConsultationRepository) :
        SyncUseCase<UCSaveRelatedPatient.RequestValues, UCSaveRelatedPatient.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues): ResponseValues {
        // With a null patient the save is skipped, and the same empty ResponseValues is returned
        // as when a patient was saved.
        requestValues.patient?.apply {
            offlineConsultationRepository.savePatient(this)
        }
        return ResponseValues()
    }

    class RequestValues(val patient: Patient?) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
