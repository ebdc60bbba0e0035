/*
 * Resolves a list of diagnosis code ids to their details asynchronously: executeUseCase passes
 * primaryCodes to the prescription repository, and its callback relays results to the use case
 * callback.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCGetICDCodeDetails(
        private val prescriptionRepository: PrescriptionRepository
) : UseCase<UCGetICDCodeDetails.RequestValues, UCGetICDCodeDetails.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        prescriptionRepository.getDiagnosisCodesByIds(requestValues.primaryCodes, 
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<List<DiagnosisCode>> {
                    override fun onSuccess(list: List<DiagnosisCode>?) {
                        // A null list from the repository produces no callback at all, neither
                        // success nor error, so the caller waits without an outcome.
                        if (list != null)
                            getUseCaseCallback().onSuccess(ResponseValues(list))
                    }

                    override fun onFailure(e: UCError?) {
                        // The error is nullable here and is forwarded as is, so onError may
                        // receive null.
                        getUseCaseCallback().onError(e)
                    }
                })
    }

    class RequestValues(val primaryCodes: List<String>) : UseCase.RequestValues
    class ResponseValues(val response: List<DiagnosisCode>) : UseCase.ResponseValue
}
