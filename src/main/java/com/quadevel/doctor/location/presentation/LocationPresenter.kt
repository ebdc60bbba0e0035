/*
 * Runs the two location use cases through the UseCaseHandler and turns each outcome into a view
 * call. A Location leads to navigateToMap, and a UCError is mapped by its status code to one of
 * the error screens. The constructor registers itself with the view, so creating it is enough to
 * wire the screen.
 */
package com.quadevel.doctor.location.presentation

import android.location.Location
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.location.domain.usecase.UCGetLocation
import com.quadevel.doctor.location.domain.usecase.UCInitLocation

class LocationPresenter(
    private val mUseCaseHandler: UseCaseHandler,
    private val mView: LocationContract.View,
    private val mUcInitLocation: UCInitLocation,
    private val mUcGetLocation: UCGetLocation
) : LocationContract.Presenter {

    init {
        this.mView.setPresenter(this)
    }

    /**
     * This differs from initLocation only in the use case it runs; both lead to navigateToMap or
     * handleError.
     */
    override fun fetchLocation() {
        mUseCaseHandler.execute(mUcGetLocation, UCGetLocation.RequestValue(), object : UseCase.UseCaseCallback<UCGetLocation.ResponseValue> {
            override fun onError(ucError: UCError) {
                handleError(ucError)
            }

            override fun onSuccess(response: UCGetLocation.ResponseValue) {
                val location : Location = response.location
                mView.navigateToMap(location)
            }
        })
    }

    override fun initLocation() {
        mUseCaseHandler.execute(mUcInitLocation, UCInitLocation.RequestValue(), object : UseCase.UseCaseCallback<UCInitLocation.ResponseValue> {
            override fun onError(ucError: UCError) {
                handleError(ucError)
            }

            override fun onSuccess(response: UCInitLocation.ResponseValue) {
                val location : Location = response.location
                mView.navigateToMap(location)
            }
        })
    }

    /**
     * 1001 (the handler's location-disabled code) leads to showLocationUnavailable, 1002
     * (rationale needed) to showLocationServiceDisabled, and 1003 (permanently denied) to
     * showLocationPermissionDenied. Any other code leaves the view unchanged.
     */
    private fun handleError(error: UCError) {
        when (error.statusCode){
            1001 -> {
                mView.showLocationUnavailable()
            }
            1002 -> {
                mView.showLocationServiceDisabled()
            }
            1003 -> {
                mView.showLocationPermissionDenied()
            }
        }
    }
}
