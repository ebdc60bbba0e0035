/*
 * Fetches the single patient the repository currently holds, synchronously, and wraps it in a
 * response. It takes no input, so the request type carries nothing.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

/**
 * Extends the SyncUseCase from androidcommons.arch, unlike UCGetPatientRelationList, which uses
 * com.quadevel.doctor.SyncUseCase.
 */
class UCGetRelatedPatient(private val offlineConsultationRepository: OfflineConsultationRepository)
    : SyncUseCase<UCGetRelatedPatient.RequestValues, UCGetRelatedPatient.ResponseValues>() {
    override fun executeSync(requestValues: RequestValues): ResponseValues {
        // getPatient is declared to return a non-null Patient, so this response needs no null
        // check, unlike the nullable findPatient lookup.
        return ResponseValues(offlineConsultationRepository.getPatient())
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValues(val patient:Patient) : UseCase.ResponseValue
}
