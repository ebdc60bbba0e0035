/*
 * Starts consultation-detail and ICD-code lookups through the shared UseCaseHandler, and signs a
 * consultation's media URLs. Each fetch passes the caller's callback straight to the handler.
 * Signing uses its own callback instead: it collects the non-empty URLs in order and sends them
 * with the consultation id. It then writes the signed results back onto the same ImageModel
 * objects and posts the whole list to signedUrlList. Every use case is nullable, and when one is
 * null its call does nothing and no callback fires.
 */
package com.quadevel.eprescription.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.consulthistory.domain.UrlSigningUseCase
import com.quadevel.eprescription.domain.usecase.UCGetConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetICDCodeDetails
import com.quadevel.eprescription.network.model.ImageModel

class DoctorNotesDetailViewModel internal constructor(
    private val uCGetConsultationDetails: UCGetConsultationDetails?,
    private val useCaseHandler: UseCaseHandler,
    private val ucGetICDCodeDetails: UCGetICDCodeDetails?,
    private val ucSignUrl: UrlSigningUseCase?
) : BaseViewModel(contextProvider = AppCoroutineContextProvider) {

    /**
     * Receives the full list given to performUrlSigning, including items without a URL, once
     * signing succeeds with at least one signed entry. It is posted, so it may be set from a
     * background thread.
     */
    val signedUrlList: MutableLiveData<List<ImageModel>> = MutableLiveData()

    fun fetchIcdCodeDetails(
        codes: List<String>,
        useCaseCallback: UseCase.UseCaseCallback<UCGetICDCodeDetails.ResponseValues>
    ) {
        // With no ICD use case the request is dropped and useCaseCallback is never invoked.
        ucGetICDCodeDetails?.let {
            val values = UCGetICDCodeDetails.RequestValues(codes)
            useCaseHandler.execute(
                it,
                values,
                useCaseCallback
            )
        }
    }

    fun fetchConsultationDetails(
        consultationId: String,
        useCaseCallback: UseCase.UseCaseCallback<UCGetConsultationDetails.ResponseValues>
    ) {
        uCGetConsultationDetails?.let {
            val values = UCGetConsultationDetails.RequestValues(consultationId)
            useCaseHandler.execute(
                it,
                values,
                useCaseCallback
            )
        }
    }

    /**
     * Keeps the order of mediaUrlList, which the signing callback relies on to match signed
     * entries back to items. Null and empty URLs are dropped.
     */
    internal fun extractNonEmptyUrls(mediaUrlList: List<ImageModel>): List<String> {
        val urlList = mutableListOf<String>()
        for (mediaUrl in mediaUrlList) {
            if (!mediaUrl.mediaUrlString.isNullOrEmpty()) {
                urlList.add(mediaUrl.mediaUrlString)
            }
        }
        return urlList
    }

    internal fun performUrlSigning(mediaUrlList: List<ImageModel>, consultationId: String) {
        val urlList = extractNonEmptyUrls(mediaUrlList = mediaUrlList)
        // An empty URL list makes no request, so signedUrlList is not updated, for example when
        // every item's URL is null or empty.
        if (urlList.isNotEmpty()) {
            ucSignUrl?.let {
                val values = UrlSigningUseCase.RequestValues(urlList = urlList, consultationId = consultationId)
                useCaseHandler.execute(it, values, object :
                        UseCase.UseCaseCallback<UrlSigningUseCase.ResponseValue> {
                    override fun onSuccess(response: UrlSigningUseCase.ResponseValue?) {
                        // A null response, a null urlList, a null or empty signed list, or a call
                        // to onError leaves signedUrlList unchanged.
                        if (response?.urlList != null) {
                            response.urlList.signedUrList?.let { signedurlList ->
                                if (signedurlList.isNotEmpty()) {
                                    // Signed entries are written onto the media items that were
                                    // sent by position: the i-th signed entry goes to the i-th item
                                    // with a URL. A missing signed_url becomes an empty string.
                                    val sentMedia = mediaUrlList.filter { !it.mediaUrlString.isNullOrEmpty() }
                                    for (i in signedurlList.indices) {
                                        val mediaUrl: ImageModel = sentMedia[i]
                                        mediaUrl.mediaUrl = response.urlList.signedUrList?.get(i)?.signed_url.orEmpty()
                                    }
                                    // Example: items [a, "", b] send [a, b], and signed entries
                                    // [sa, sb] set a.mediaUrl = sa and b.mediaUrl = sb. All three
                                    // items are posted, the middle one untouched.
                                    signedUrlList.postValue(mediaUrlList)
                                }
                            }
                        }
                    }

                    override fun onError(e: UCError) {
                    }
                })
            }
        }
    }
}
