/*
 * Stores and reads a rest letter under a key by forwarding straight to PrescriptionRepository,
 * with no other logic. Because executeUseCase does nothing, these two direct methods are the only
 * way to use it.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCAddEditRestLetter(private val mPrescriptionRepository: PrescriptionRepository) : UseCase<UCAddEditRestLetter.RequestValues, UCAddEditRestLetter.ResponseValue>() {
    fun saveRestLetter(restKey: String, restLetter: RestLetter) {
        mPrescriptionRepository.saveRestLetter(restKey, restLetter)
    }

    /**
     * The nullable result is passed through from the repository unchanged, so callers must handle
     * null.
     */
    fun getRestLetter(restKey: String): RestLetter? {
        return mPrescriptionRepository.getRestLetter(restKey)
    }

    class RequestValues : UseCase.RequestValues {
        private lateinit var restKey: String
    }

    class ResponseValue : UseCase.ResponseValue {
        private lateinit var notes: String
    }

    protected override fun executeUseCase(requestValues: RequestValues) {
        // Nothing to execute; the work is done by the direct methods.
    }
}
