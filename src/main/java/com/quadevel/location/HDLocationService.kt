package com.quadevel.location

import android.content.Context
import android.location.Location
import android.os.ResultReceiver

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.data.network.GeoCodeNetworkService
import com.quadevel.location.domain.geocode.GeoCodeService
import com.quadevel.location.domain.places.HDLocationPlacesApi
import com.quadevel.location.domain.places.model.PlaceDetail

/**
 * Results reach resultReceiver through GeoCodeService; nothing is returned to the caller.
 */
object HDLocationService {
    fun geocodeAddress(context: Context, resultReceiver: ResultReceiver, address: String) {
        /**
         * @context The context to use.
         * @resultReceiver The receiver to which geocoding results must be delivered.
         * @address The address to be geocoded.
         */
        val geoCodeService = GeoCodeService.getInstance()
        geoCodeService.geoCode(context, resultReceiver, address)
    }

    fun getAutoCompletePredictionsSync(
        context: Context,
        queryText: CharSequence
    ): ArrayList<GeoCodeResultApi.Result>? {
        /**
         * @queryText The text to search places.
         * @return places found . Null if there is not connectivity .
         */
        return if (ConnectivityUtils.isNetworkAvailable(context)) {
            // The repository is fetched through getOrCreateInstance on every call, with the shared
            // GeoCodeNetworkService.
            val locationPlaceRepository =
                HDLocationPlacesApi.getOrCreateInstance(GeoCodeNetworkService.getInstance())
            locationPlaceRepository.queryPredictions(queryText)
        } else {
            // Null here means the connectivity check failed and no query was sent.
            null
        }
    }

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
         * @onFailure Called with null if there is no connectivity.
         */
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            val locationPlaceRepository =
                HDLocationPlacesApi.getOrCreateInstance(GeoCodeNetworkService.getInstance())
            // Both results pass unchanged to the caller's onSuccess and onFailure.
            locationPlaceRepository.getPlaceDetails(
                context, placeId, fullAddress,
                { placeDetail ->
                    successImplementation(onSuccess, placeDetail)
                },
                { error ->
                    failureImplementation(onFailure, error)
                })
        } else {
            // With no connectivity, onFailure gets null at once and no request is made; a UCError
            // can only come from the repository.
            onFailure.invoke(null)
        }
    }

    private fun successImplementation(onSuccess: (PlaceDetail) -> Unit, placeDetail: PlaceDetail) {
        onSuccess.invoke(placeDetail)
    }

    private fun failureImplementation(onFailure: (UCError?) -> Unit, error: UCError?) {
        onFailure.invoke(error)
    }

    /**
     * Like geocodeAddress, results go to resultReceiver rather than a return value.
     */
    fun reverseGeocode(context: Context, resultReceiver: ResultReceiver, location: Location) {
        GeoCodeService.getInstance().reverseGeoCode(context, resultReceiver, location)
    }
}
