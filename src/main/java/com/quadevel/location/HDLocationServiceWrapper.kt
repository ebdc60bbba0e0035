package com.quadevel.location

import android.content.Context
import android.location.Location
import android.os.ResultReceiver

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.location.domain.places.model.PlaceDetail

/**
 * Holds no state; every method delegates to HDLocationService or ConnectivityUtils, so instances
 * are interchangeable.
 */
class HDLocationServiceWrapper {
    fun getPlaceDetail(
        context: Context,
        placeId: String,
        fullAddress: String,
        onSuccess: (PlaceDetail) -> Unit,
        onFailure: (UCError?) -> Unit
    ) {
        /**
         * @context The context to use.
         * @placeId The id of the place whose detail is loaded.
         * @fullAddress The full address of the place.
         */
        HDLocationService.getPlaceDetail(context, placeId, fullAddress, onSuccess, onFailure)
    }

    /**
     * Same check HDLocationService makes before sending a request.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return ConnectivityUtils.isNetworkAvailable(context)
    }

    fun reverseGeocode(context: Context, resultReceiver: ResultReceiver, location: Location) {
        HDLocationService.reverseGeocode(context, resultReceiver, location)
    }
}
