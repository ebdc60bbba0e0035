/*
 * Passes a record id, product key and consultation id to the prescription repository's
 * savePrescriptionRecord through the remove method. executeUseCase has an empty body, so the work
 * happens only in remove.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCRemovePrescriptionInfo(private val mPrescriptionRepository: PrescriptionRepository) : UseCase<UCRemovePrescriptionInfo.RequestValues, UCRemovePrescriptionInfo.ResponseValue>(){
    override fun executeUseCase(requestValues: RequestValues) {

    }

    fun remove(recordId: String, productKey: String, consultationId: String?){
        // A null consultationId reaches the repository as an empty string.
        mPrescriptionRepository.savePrescriptionRecord(recordId, productKey, consultationId ?: "")
    }

    class RequestValues : UseCase.RequestValues
    class ResponseValue : UseCase.ResponseValue
}
