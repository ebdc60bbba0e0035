/*
 * Groups the interfaces for the location screen: the presenter starts or fetches location, and the
 * view either shows one of three errors or goes to the map with a Location.
 */
package com.quadevel.doctor.location.presentation

import android.location.Location
import com.quadevel.doctor.BaseNavigator
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView

class LocationContract {
    interface Navigator : BaseNavigator

    interface Presenter : BasePresenter {
        fun initLocation()
        fun fetchLocation()
    }

    interface View : BaseView<Presenter> {
        fun showLocationPermissionDenied()
        fun showLocationServiceDisabled()
        fun showLocationUnavailable()
        fun navigateToMap(location: Location)
    }
}
