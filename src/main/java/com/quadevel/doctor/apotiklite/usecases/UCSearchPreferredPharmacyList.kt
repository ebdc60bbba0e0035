/*
 * Runs a paged search for preferred pharmacies through the repository and relays the result to the
 * use case callback. RequestValues carries the search text, consultation id and page number in.
 * The repository callback either wraps a ProductAvailability in a ResponseValue or forwards its
 * ApiError.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository

class UCSearchPreferredPharmacyList(private val preferredPharmacyRepository: PreferredPharmacyRepository) :
    UseCase<UCSearchPreferredPharmacyList.RequestValues, UCSearchPreferredPharmacyList.ResponseValue>() {

    private val TAG = UCSearchPreferredPharmacyList::class.java.simpleName

    override fun executeUseCase(mRequestValues: RequestValues?) {
        // Null request values skip the search and report a default ApiError instead.
        mRequestValues?.let {
            // A null text or consultation id is sent as an empty string, while a null page number
            // is passed on unchanged.
            preferredPharmacyRepository.searchPreferredPharmacy(
                mRequestValues.searchText ?: "",
                mRequestValues.consultationId ?: "",
                mRequestValues.pageNumber,
                object :
                    PreferredPharmacyRepository.IPreferredPharmacyRepository<Any> {
                    override fun onSuccess(data: Any) {
                        // A success payload of any other type is dropped, so the caller gets
                        // neither onSuccess nor onError.
                        if (data is ProductAvailability)
                            useCaseCallback?.onSuccess(
                                ResponseValue(data)
                            )
                    }

                    override fun onFailure(apiError: ApiError) {
                        useCaseCallback?.onError(apiError)
                    }
                })
        } ?: useCaseCallback?.onError(ApiError())
    }

    class RequestValues(
        val searchText: String?,
        val consultationId: String?,
        val pageNumber: Int?
    ) :
        UseCase.RequestValues

    class ResponseValue(
        val searchList: ProductAvailability
    ) :
        UseCase.ResponseValue
}
