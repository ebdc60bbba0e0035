/*
 * Stores a list of patient relations synchronously. executeUseCase hands the list straight to the
 * repository's saveRelationList and, once that call returns, gives back an empty ResponseValues as
 * its return value rather than through a callback.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

/**
 * This use case is to store all the relations details
 *
 */
class UCSavePatientRelationList(private val offlineConsultationRepository: OfflineConsultationRepository) :
        SyncUseCase<UCSavePatientRelationList.RequestValues, UCSavePatientRelationList.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues): ResponseValues {
        offlineConsultationRepository.saveRelationList(requestValues.relations)
        return ResponseValues()
    }

    /**
     * keep the relation data
     */
    class RequestValues(val relations: ArrayList<Patient>) : UseCase.RequestValues

    /**
     * Carries no data; returning it only marks that the save call has finished.
     */
    class ResponseValues : UseCase.ResponseValue
}
