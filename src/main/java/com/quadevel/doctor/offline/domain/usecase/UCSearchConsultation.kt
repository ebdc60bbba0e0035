/*
 * Fetches one page of consultations filtered by a status string and wraps it for the caller. The
 * request's statuses and pageNumber go to searchConsultations. On success the callback builds a
 * ResponseValue from the response's consultation list, stamps it with the requested page and the
 * response's next-page flag, and passes it to useCaseCallback; an ApiError is forwarded as it is.
 */
package com.quadevel.doctor.offline.domain.usecase

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.offline.data.source.remote.SearchOfflineConsultationResponse
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository

/**
 * This use case is to search the consultations by status,
 * one page at a time
 */
class UCSearchConsultation(private val mRepository: OfflineConsultationRepository) :
        UseCase<UCSearchConsultation.RequestValues, UCSearchConsultation.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request returns without searching and without calling back.
        if (requestValues == null) {
            return
        }

        mRepository.searchConsultations(
                requestValues.statuses,
                requestValues.pageNumber,
                object : OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<SearchOfflineConsultationResponse> {
                    override fun onSuccess(response: SearchOfflineConsultationResponse) {
                        val responseValues = ResponseValue(response.offlineConsultationsModel)
                        // The page number is copied from the request, not the response, so asking
                        // for page 2 when the response reports nextPage true yields pageNumber 2
                        // and hasNextPage true.
                        responseValues.pageNumber = requestValues.pageNumber
                        responseValues.hasNextPage = response.nextPage
                        useCaseCallback?.onSuccess(responseValues)
                    }

                    override fun onFailure(error: ApiError) {
                        useCaseCallback?.onError(error)
                    }
                }
        )

    }

    /**
     * @param statuses           type of filters
     * @param pageNumber currently requested page number
     */
    class RequestValues(val statuses: String, val pageNumber: Int) : UseCase.RequestValues

    class ResponseValue(val consultationList: List<OfflineConsultation>) : UseCase.ResponseValue {
        /**
         * Both fields keep these defaults until onSuccess overwrites them.
         */
        var hasNextPage: Boolean = false
        var pageNumber: Int = 0

    }
}
