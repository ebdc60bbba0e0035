package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

/**
 *
 * UCClearPrescription clears the prescription information of a record.
 */
class UCClearPrescription(private val mPrescriptionRepository: PrescriptionRepository) : UseCase<UCClearPrescription.RequestValues, UCClearPrescription.ResponseValue>() {
    /**
     * The reset goes to the repository by record id. The empty request and response types give
     * executeUseCase nothing to act on.
     */
    fun clearPrescription(recordId: String) {
        mPrescriptionRepository.resetPrescription(recordId)
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue

    protected override fun executeUseCase(requestValues: RequestValues) {
        // Nothing to execute; the work is done by clearPrescription.
    }
}
