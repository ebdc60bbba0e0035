/*
 * Declares a use case typed on its nested request and response classes. Running it through
 * executeUseCase does no work and never calls the use case callback, so it produces no result.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCAddEditAssessment : UseCase<UCAddEditAssessment.RequestValues, UCAddEditAssessment.ResponseValue>() {
    private lateinit var mPrescriptionRepository: PrescriptionRepository

    class RequestValues : UseCase.RequestValues {
        private lateinit var assessmentKey: String
    }

    class ResponseValue : UseCase.ResponseValue {
        private lateinit var notes: String
    }

    protected override fun executeUseCase(requestValues: RequestValues) {
        // Nothing to execute.
    }
}
