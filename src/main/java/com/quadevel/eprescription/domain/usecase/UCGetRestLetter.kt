/*
 * Declares a use case for rest letter notes on the shared UseCase base. Its request and response
 * types carry no data that callers can read, and executing it does nothing.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

/**
 * This class is responsible to fetch rest letter notes.
 */
class UCGetRestLetter : UseCase<UCGetRestLetter.RequestValues, UCGetRestLetter.ResponseValue>() {
    private lateinit var mPrescriptionRepository: PrescriptionRepository

    override fun executeUseCase(requestValues: RequestValues) {}

    class RequestValues : UseCase.RequestValues {
    }

    class ResponseValue : UseCase.ResponseValue {
        private lateinit var notes: String
    }
}
