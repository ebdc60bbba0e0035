/*
 * Drives the preferred pharmacy picker. It loads a consultation, fetches product availability page
 * by page, supports text search, and records the user's choice in the shared Cart singleton.
 * loadConsultation chains into fetchPreferredPharmacies only after a valid consultation arrives,
 * and it always asks for page 1. All use cases run through the UseCaseHandler with anonymous
 * callbacks. The presenter holds no state between calls, so the caller supplies the consultation
 * id and page number each time.
 */
package com.quadevel.doctor.apotiklite.presentation.presenter

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.presentation.PreferredPharmacyListContract
import com.quadevel.doctor.apotiklite.usecases.UCGetConsultationDetails
import com.quadevel.doctor.apotiklite.usecases.UCGetPreferredPharmacyList
import com.quadevel.doctor.apotiklite.usecases.UCSearchPreferredPharmacyList

import timber.log.Timber

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 */

internal class PreferredPharmacyListPresenter(
    private val mUseCaseHandler: UseCaseHandler,
    private val mUCGetPreferredPharmacyList: UCGetPreferredPharmacyList,
    private val mUCGetConsultationDetails: UCGetConsultationDetails,
    private val mUCSearchPreferredPharmacyList: UCSearchPreferredPharmacyList,
    private val mView: PreferredPharmacyListContract.View
) : PreferredPharmacyListContract.Presenter {

    /**
     * Hands the view this presenter during construction, after all constructor properties are set.
     */
    init {
        mView.setPresenter(this)
    }

    override fun fetchPreferredPharmacies(consultationId: String, pageNo: Int) {
        val preferredPharmacyPickerListRequestValues =
            UCGetPreferredPharmacyList.RequestValues(consultationId, pageNo)
        mUseCaseHandler.execute(
            mUCGetPreferredPharmacyList,
            preferredPharmacyPickerListRequestValues,
            object : UseCase.UseCaseCallback<UCGetPreferredPharmacyList.ResponseValue> {
                // A success without a ProductAvailability goes through the same showFetchError
                // path as a failed call, using a newly built ApiError that carries nothing from
                // the response.
                override fun onSuccess(response: UCGetPreferredPharmacyList.ResponseValue) {
                    val availability: ProductAvailability? = response.productAvailability

                    if (availability == null) {
                        mView.showFetchError(ApiError())
                    } else {
                        mView.showAvailability(availability)
                    }
                }

                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showFetchError(error)
                }
            })
    }

    /**
     * retry does not re-run any use case; it only hides the loading indicator.
     */
    override fun retry() {
        mView.hideLoading()
    }

    override fun loadConsultation(consultationId: String) {

        mUseCaseHandler.execute(
            mUCGetConsultationDetails, UCGetConsultationDetails.RequestValues(consultationId), object :
                UseCase.UseCaseCallback<UCGetConsultationDetails.ResponseValue> {

                // An invalid consultation stops the chain here: the view shows progress and no
                // pharmacy fetch starts. A valid one is shown first, then its id, or an empty
                // string when the id is null, drives a fetch of page 1.
                override fun onSuccess(response: UCGetConsultationDetails.ResponseValue) {
                    if (response.response.isInvalid()) {
                        mView.showProgress()
                        return
                    }

                    Timber.d("getConsultationDetails onSuccess")
                    mView.showConsultationDetail(response.response)
                    fetchPreferredPharmacies(response.response.consultationId ?: "", 1)
                }

                // The error is cast but not shown; the view only switches to progress, as in the
                // invalid case.
                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    Timber.d("getConsultationDetails error")
                    mView.showProgress()
                }
            })
    }

    /**
     * The search text is shown to the view as a warning before the request goes out, so it appears
     * even if the search later fails.
     */
    override fun searchPreferredPharmacies(searchText: String, consultationId: String, pageNumber: Int) {
        mView.showWarning(searchText)
        val searchPreferredPharmacyListRequestValues =
            UCSearchPreferredPharmacyList.RequestValues(searchText, consultationId, pageNumber)
        mUseCaseHandler.execute(mUCSearchPreferredPharmacyList, searchPreferredPharmacyListRequestValues,
            object : UseCase.UseCaseCallback<UCSearchPreferredPharmacyList.ResponseValue> {
                override fun onSuccess(response: UCSearchPreferredPharmacyList.ResponseValue) {
                    mView.showAvailabilityUpdate(response.searchList)
                }

                // Any search failure leads to the empty state, and the ApiError itself is not
                // passed on.
                override fun onError(ucError: UCError) { val error = ucError as ApiError
                  mView.showEmptyState()
                }
            })
    }

    override fun filterByArea(searchText: String) {
        mView.showMessage(searchText)
    }

    /**
     * Stores the chosen pharmacy and the order type in the Cart singleton; no use case runs and
     * the view is not updated.
     */
    override fun onProductAvailabilitySelected(
        orderType: OrderType,
        selectedPreferredPharmacy: ProductAvailability.Result
    ) {
        Cart.getInstance().applyPreferredPharmacy(
            orderType,
            selectedPreferredPharmacy
        )
    }
}
