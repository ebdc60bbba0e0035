/*
 * Writes eRx validity info for a record through the prescription repository's saveErxValidity,
 * called through saveValidityInfo. executeUseCase has an empty body, and RequestValues and
 * ResponseValue have no fields.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCSaveErxValidityInfo (private val mPrescriptionRepository: PrescriptionRepository ) : UseCase<UCSaveErxValidityInfo.RequestValues, UCSaveErxValidityInfo.ResponseValue>() {
    override fun executeUseCase(requestValues: RequestValues) {
    }

    fun saveValidityInfo(recordId : String, erxValidityInfo: ErxValidityInfo) {
        // recordId and erxValidityInfo pass through unchanged, and no null or empty checks are
        // made here.
        mPrescriptionRepository.saveErxValidity(recordId, erxValidityInfo)
    }

    class RequestValues : UseCase.RequestValues
    class ResponseValue : UseCase.ResponseValue
}
