package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

/**
 * Callers use fetchErxValidityInfo, which returns its result directly instead of through the
 * use-case callback.
 */
class UCGetErxValidityInfo(private val mPrescriptionRepository: PrescriptionRepository) : UseCase<UCGetErxValidityInfo.RequestValues, UCGetErxValidityInfo.ResponseValue>() {


    override fun executeUseCase(requestValues: RequestValues) {

    }

    /**
     * Fetches the eRx validity info of a record from the repository.
     * A null [peldavikID] is passed on as an empty string.
     *
     * @return erx validity info
     */
    fun fetchErxValidityInfo(recordId: String, peldavikID: String?, requestedForImmediateAction: Boolean = false): ErxValidityInfo? {
        return mPrescriptionRepository.getErxValidity(recordId, peldavikID ?: "", requestedForImmediateAction)
    }


    class RequestValues() : UseCase.RequestValues
    class ResponseValue() : UseCase.ResponseValue
}
