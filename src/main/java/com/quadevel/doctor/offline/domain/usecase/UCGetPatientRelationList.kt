/*
 * Returns the repository's current list of patient relations synchronously, wrapped in a response
 * object.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

class UCGetPatientRelationList(private val offlineConsultationRepository: OfflineConsultationRepository)
    : SyncUseCase<UCGetPatientRelationList.RequestValues, UCGetPatientRelationList.ResponseValues>() {
    override fun executeSync(requestValues: RequestValues): ResponseValues {
        // The ArrayList from the repository is wrapped without copying here, so changes a caller
        // makes reach whatever list the repository returned.
        return ResponseValues(offlineConsultationRepository.getPatientRelations())
    }

    class ResponseValues(val relations: ArrayList<Patient>) : UseCase.ResponseValue

    class RequestValues : UseCase.RequestValues
}
