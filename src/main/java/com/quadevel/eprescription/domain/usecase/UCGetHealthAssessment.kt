/*
 * Declares request and response types for a health-assessment use case on the asynchronous UseCase
 * base; executeUseCase has an empty body and invokes no callback.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCGetHealthAssessment() : UseCase<UCGetHealthAssessment.RequestValues, UCGetHealthAssessment.ResponseValue>() {

    private lateinit var mPrescriptionRepository: PrescriptionRepository

    override fun executeUseCase(requestValues: RequestValues) {

    }


    class RequestValues() : UseCase.RequestValues
    class ResponseValue() : UseCase.ResponseValue {
        private lateinit var notes: String
    }
}
