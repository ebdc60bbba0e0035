/*
 * Fetches one page of active preferred pharmacies for a consultation via
 * PreferredPharmacyRepository.getActivePreferredPharmacy. The result is returned as
 * ProductAvailability through the use-case callback, or the ApiError is forwarded instead.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository

class UCGetPreferredPharmacyList(
    private val ppRepository: PreferredPharmacyRepository
) : UseCase<UCGetPreferredPharmacyList.RequestValues, UCGetPreferredPharmacyList.ResponseValue>() {
    companion object {
        private val TAG = UCGetPreferredPharmacyList::class.java.simpleName
    }

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request is ignored, and no callback is made.
        requestValues?.let { requestValues ->
            ppRepository.getActivePreferredPharmacy(
                requestValues.consultationId, requestValues.pageNo,
                object : PreferredPharmacyRepository.IPreferredPharmacyRepository<Any?> {
                    override fun onSuccess(response: Any?) {
                        // If the response is null or not a ProductAvailability, success is still
                        // reported with a null productAvailability, so receivers must handle null.
                        getUseCaseCallback()?.onSuccess(ResponseValue(response as? ProductAvailability))
                    }

                    override fun onFailure(apiError: ApiError) {
                        getUseCaseCallback()?.onError(apiError)
                    }
                }
            )
        }
    }

    class RequestValues(val consultationId: String, val pageNo: Int) : UseCase.RequestValues
    /**
     * productAvailability is nullable because of the as? cast in onSuccess.
     */
    class ResponseValue(val productAvailability: ProductAvailability?) : UseCase.ResponseValue
}
