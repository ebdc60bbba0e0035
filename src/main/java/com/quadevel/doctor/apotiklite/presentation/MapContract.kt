/*
 * Pairs a map screen view with its presenter. The presenter keeps geocoding search results and
 * updates or saves a latitude and longitude. The view exposes the address text and shows loading
 * and location errors.
 */
package com.quadevel.doctor.apotiklite.presentation

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.location.data.model.GeoCodeResultApi

class MapContract {

    interface View : BaseView<Presenter> {
        fun showLocationError(it: ApiError)
        val address: CharSequence
        fun showMapLoading()
    }

    interface Presenter : BasePresenter {
        val searchResults: ArrayList<GeoCodeResultApi.Result>
        /**
         * Saves coordinates together with the OrderType and the shipping address as a plain
         * string.
         */
        fun saveDeliveryLocation(latitude: Double, longitude: Double, orderType: OrderType, shippingAddress: String)
        fun updateLocation(latitude: Double, longitude: Double)
    }
}
