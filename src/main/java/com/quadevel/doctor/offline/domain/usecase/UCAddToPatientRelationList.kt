/*
 * Appends one relation to the repository's relation list synchronously and returns an empty
 * response once the call is made.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCAddToPatientRelationList(private val offlineConsultationRepository: OfflineConsultationRepository) :
    SyncUseCase<UCAddToPatientRelationList.RequestValues, UCAddToPatientRelationList.ResponseValues>() {
    override fun executeSync(requestValues: RequestValues): ResponseValues {
        // A null relation is skipped silently and still yields a normal response, so callers get
        // no signal that nothing was added.
        requestValues.relation?.let { offlineConsultationRepository.addPatientRelation(it) }
        return ResponseValues()
    }

    class RequestValues(val relation: Patient?) : UseCase.RequestValues

    class ResponseValues : UseCase.ResponseValue
}
