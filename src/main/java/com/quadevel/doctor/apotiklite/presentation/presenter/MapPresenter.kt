/*
 * Connects the map screen to location use cases and to the shared Cart singleton. updateLocation
 * validates coordinates asynchronously through the UseaseHandler, saveDeliveryLocation writes
 * straight into Cart, and searchResults runs autocomplete synchronously.
 */
package com.quadevel.doctor.apotiklite.presentation.presenter

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.presentation.MapContract
import com.quadevel.doctor.apotiklite.usecases.UCAutoCompletePlaces
import com.quadevel.doctor.apotiklite.usecases.UCValidateLocation
import com.quadevel.location.data.model.GeoCodeResultApi

internal class MapPresenter(
    private val mUseCaseHandler: UseCaseHandler,
    private val mView: MapContract.View,
    private val mUCCompletePlaces: UCAutoCompletePlaces,
    private val mUCValidateLocation: UCValidateLocation
) : MapContract.Presenter {

    init {
        mView.setPresenter(this)
    }

    override fun start() {

    }

    /**
     * The coordinates go to UCValidateLocation; on success the response is not read and the view
     * is only told to show map loading, while a failure reaches showLocationError.
     */
    override fun updateLocation(latitude: Double, longitude: Double) {
        val autoCompletePlacesRequestValues = UCValidateLocation.RequestValues(latitude, longitude)
        mUseCaseHandler.execute(
            mUCValidateLocation,
            autoCompletePlacesRequestValues,
            object : UseCase.UseCaseCallback<UCValidateLocation.ResponseValue> {
                override fun onSuccess(response: UCValidateLocation.ResponseValue) {
                    mView.showMapLoading()
                }

                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    mView.showLocationError(error)
                }
            })
    }

    /**
     * Writes the four delivery fields into the process-wide Cart one after another; nothing is
     * validated or sent to a use case here.
     */
    override fun saveDeliveryLocation(latitude: Double, longitude: Double, orderType: OrderType, shippingAddress: String) {
        Cart.getInstance().latitude = latitude
        Cart.getInstance().longitude = longitude
        Cart.getInstance().orderType = orderType
        Cart.getInstance().shippingAddress = shippingAddress
    }

    /**
     * Every read of this property runs a new autocomplete search on the calling thread, bypassing
     * the UseCaseHandler, with the view's current address text as the query.
     */
    override val searchResults: ArrayList<GeoCodeResultApi.Result>
        get() {
            val autoCompletePlacesRequestValues =
                UCAutoCompletePlaces
                    .RequestValues(mView.address.toString())
            val autoCompletePlacesResponseValue =
                mUCCompletePlaces.execute(autoCompletePlacesRequestValues)
            return autoCompletePlacesResponseValue.results
        }
}
