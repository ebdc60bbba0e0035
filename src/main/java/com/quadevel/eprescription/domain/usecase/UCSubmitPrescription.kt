/*
 * Asks the prescription repository whether a prescription exists for the request's consultation
 * and reports the answer as a Boolean in ResponseValue. Errors from the check go unchanged to
 * onError.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

internal class UCSubmitPrescription(private val prescriptionRepository : PrescriptionRepository) : UseCase<UCSubmitPrescription.RequestValues, UCSubmitPrescription.ResponseValue>() {

    override fun executeUseCase(requestValues : RequestValues) {
        prescriptionRepository.checkPrescriptionExists(requestValues.consultationId,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
                override fun onSuccess(isSuccess: Boolean?) {

                    // A null answer becomes false, so isSuccess is true only when the repository
                    // answers true.
                    getUseCaseCallback().onSuccess(ResponseValue(isSuccess == true))
                }
                override fun onFailure(e : UCError?) {

                    getUseCaseCallback().onError(e)
                }

            })
    }

    /**
     * This must be set before the use case runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    class RequestValues : UseCase.RequestValues {
        lateinit var consultationId : String
            internal set
    }

    class ResponseValue(val isSuccess : Boolean) : UseCase.ResponseValue

}
