/*
 * Runs a paged diagnosis search through the prescription repository and passes the result to the
 * use-case callback. executeUseCase sends the request's text, provider id and page number to
 * searchDiagnosis and adapts that repository's callback. A failure goes straight to onError. A
 * non-null result is wrapped in a ResponseValue and sent to onSuccess. A null success result
 * triggers neither callback.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.DiagnosisSearchResults
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import timber.log.Timber

class UCSearchDiagnosis(
    private val prescriptionRepository: PrescriptionRepository
) : UseCase<UCSearchDiagnosis.RequestValues, UCSearchDiagnosis.ResponseValue>() {

    private val TAG = "UCRecommendedDiagnosis"

    override fun executeUseCase(request: RequestValues) {
        // A null providerId is passed on as an empty string through orEmpty.
        prescriptionRepository.searchDiagnosis(
            request.searchText, request.providerId.orEmpty(), request.pageNumber,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<DiagnosisSearchResults> {
                override fun onFailure(e: UCError?) {
                    Timber.d("onFailure $e")
                    getUseCaseCallback().onError(e)
                }
                override fun onSuccess(results: DiagnosisSearchResults?) {
                    results?.let {
                        val responseValue = ResponseValue(results)
                        getUseCaseCallback().onSuccess(responseValue)
                    }
                }
            })
    }

    /**
     * Holds the search text, the optional provider id and the page number, all fixed at
     * construction.
     */
    class RequestValues : UseCase.RequestValues {
        val searchText : String
        val providerId : String?
        val pageNumber : Int

        constructor(searchText : String, providerId : String?, pageNumber : Int) {
            this.searchText = searchText
            this.providerId = providerId
            this.pageNumber = pageNumber
        }
    }

    class ResponseValue  : UseCase.ResponseValue {
        val diagnosisSearchResults: DiagnosisSearchResults
        constructor(diagnosisSearchResults : DiagnosisSearchResults) {
            this.diagnosisSearchResults = diagnosisSearchResults
        }
    }

}
