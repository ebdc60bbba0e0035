/*
 * Fetches signed URLs for a consultation and relays the result to the use case callback.
 * executeUseCase passes the URL list and consultation id to the repository's fetchSignedUrls with
 * an anonymous callback. On success the ApiSignedUrl is wrapped in a ResponseValue, and a failure
 * is forwarded as its UCError.
 */
package com.quadevel.eprescription.consulthistory.domain

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrl

class UrlSigningUseCase(
    private val consultHistoryRepository: ConsultHistoryRepository,
) : UseCase<UrlSigningUseCase.RequestValues, UrlSigningUseCase.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
        consultHistoryRepository.fetchSignedUrls(
            requestValues.urlList,
            requestValues.consultationId,
            object : ConsultHistoryRepository.IConsultHistoryRepoCallback<ApiSignedUrl> {
                override fun onSuccess(url: ApiSignedUrl, isSuccess: Boolean?) {
                    if (url != null) {
                        getUseCaseCallback().onSuccess(ResponseValue(url))
                    } else {
                        getUseCaseCallback().onSuccess(ResponseValue(ApiSignedUrl(ArrayList())))
                    }
                }

                // The repository's UCError goes to onError as it is, with no mapping or retry
                // here.
                override fun onFailure(error: UCError) {
                    getUseCaseCallback().onError(error)
                }
            }
        )
    }

    class RequestValues(
        val urlList: List<String>,
        val consultationId: String
    ) : UseCase.RequestValues

    /**
     * Despite its name, urlList holds the whole ApiSignedUrl object, not a plain list of strings.
     */
    class ResponseValue(val urlList: ApiSignedUrl) : UseCase.ResponseValue
}
