/*
 * Defines the view and presenter pair for choosing a preferred pharmacy for a consultation. The
 * presenter loads the consultation, pages through or searches pharmacies for it, filters by area,
 * retries and handles a selected product availability. The view receives the consultation detail,
 * availability results, warnings and messages, and shows or hides progress, empty state and fetch
 * errors.
 */
package com.quadevel.doctor.apotiklite.presentation

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.domain.model.ConsultationDetail

class PreferredPharmacyListContract {

    interface Presenter : BasePresenter {
        fun onProductAvailabilitySelected(orderType: OrderType, result: ProductAvailability.Result)
        /**
         * Listing and searching both page by number within one consultation id, and search adds
         * the typed text.
         */
        fun fetchPreferredPharmacies(consultationId: String, pageNo: Int)
        fun loadConsultation(consultationId: String)
        fun searchPreferredPharmacies(searchText: String, consultationId: String, pageNumber: Int)
        fun filterByArea(area:String)
        fun retry()
    }

    interface View : BaseView<Presenter> {
        fun showFetchError(it: ApiError)
        /**
         * A first result and a later update both arrive as ProductAvailability, each through its
         * own callback.
         */
        fun showAvailability(it: ProductAvailability)
        fun showProgress()
        fun showEmptyState()
        fun showAvailabilityUpdate(it: ProductAvailability)
        fun showWarning(it: String)
        fun hideLoading()
        fun showMessage(msg: String)
        fun showConsultationDetail(consultationDetailApi: ConsultationDetail)

    }

}
