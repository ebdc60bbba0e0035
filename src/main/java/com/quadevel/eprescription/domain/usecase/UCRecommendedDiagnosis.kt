/*
 * Fetches recommended diagnosis codes for a speciality and provider from the prescription
 * repository and passes the result to the use-case callback. On success the returned list is
 * wrapped in a ResponseValue; on failure the error is logged under TAG and forwarded to onError.
 */
package com.quadevel.eprescription.domain.usecase

import android.util.Log
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCRecommendedDiagnosis(private val prescriptionRepository: PrescriptionRepository) : UseCase<UCRecommendedDiagnosis.RequestValues, UCRecommendedDiagnosis.ResponseValue>(){
    val TAG: String = "UCRecommendedDiagnosis"
    override fun executeUseCase(request: RequestValues) {
        // A null providerId reaches the repository as an empty string.
        prescriptionRepository.searchDiagnosisCodes(request.specialityId, request.providerId ?: "", object : PrescriptionRepository.IPrescriptionRepositoryCallback<List<DiagnosisCode>>{
            override fun onSuccess(result: List<DiagnosisCode>?) {
                // If result is null, let is skipped and onSuccess receives null rather than a
                // ResponseValue.
                getUseCaseCallback().onSuccess(result?.let { ResponseValue(it) })
            }

            override fun onFailure(error: UCError?) {
                Log.d(TAG, "onFailure " + error)
                getUseCaseCallback().onError(error)
            }
        })
    }
    class RequestValues (val specialityId: String, providerId: String?) : UseCase.RequestValues{
        /**
         * The private setter means providerId is fixed by the constructor argument.
         */
        var providerId: String? = providerId
        private set
    }

    class ResponseValue(val recommendedDiagnosis: List<DiagnosisCode>) : UseCase.ResponseValue
}
