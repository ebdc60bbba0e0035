/*
 * Resolves place searches and place details, trying a network API first and falling back to the
 * device geocoding service. A single shared instance holds the network API and geocoding service
 * it was first given. Predictions are fetched synchronously and flattened into a list. Place
 * details are fetched asynchronously. A non-success status, an empty body or a transport failure
 * sends the full address to the geocoding service, whose ResultReceiver maps the answer to
 * PlaceDetail on the main thread and calls the same callbacks.
 */
package com.quadevel.location.domain.places

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import android.text.TextUtils

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.data.model.PlaceDetailApi
import com.quadevel.location.data.network.GeoCodeNetworkService.HDLocationGeoCodeApi
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.geocode.GeoCodeService
import com.quadevel.location.domain.geocode.model.AddressDetail
import com.quadevel.location.domain.places.model.PlaceDetail
import com.quadevel.location.presentation.utils.Constants
import com.quadevel.location.presentation.utils.Helper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

internal class HDLocationPlacesApi private constructor(
    private val networkApi: HDLocationGeoCodeApi,
    private val geoCodeService: GeoCodeService
) {
    /**
     * Holds the receiver from the most recent fallback geocode; each fallback replaces it, while
     * the geocoding service keeps whatever receiver it was handed.
     */
    private var mResultReceiver: PlaceAddressResultReceiver? = null

    companion object {

        /**
         * Set on first creation only; later calls return this instance and ignore their arguments,
         * so a different networkApi passed afterwards has no effect.
         */
        private var INSTANCE: HDLocationPlacesApi? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getOrCreateInstance(
            networkApi: HDLocationGeoCodeApi,
            geoCodeService: GeoCodeService = GeoCodeService.getInstance()
        ): HDLocationPlacesApi = INSTANCE ?: HDLocationPlacesApi(networkApi, geoCodeService)
            .also { INSTANCE = it }

    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun buildPlaceDetail(placeDetailApi: PlaceDetailApi): PlaceDetail {
        // A null addressComponent makes every field below null rather than throwing, so
        // PlaceDetail may carry all-null values.
        val component = placeDetailApi.addressComponent
        val lat = component?.location?.latitude
        val lng = component?.location?.longitude
        val placeName = component?.name
        val completeAddress =
            Helper.fromApiComponent(component?.displayName(), placeDetailApi.addressComponent)
        return PlaceDetail(lat, lng, placeName, completeAddress)
    }

    private fun requestNativeGeoCode(
        context: Context,
        fullAddress: String,
        onSuccess: (PlaceDetail) -> Unit,
        onFailure: (error: UCError) -> Unit
    ) {
        Timber.d("Place Detail from NativeGeoCode")
        // The handler on the main looper makes onReceiveResult, and so both callbacks, run on the
        // main thread.
        mResultReceiver =
            PlaceAddressResultReceiver(Handler(Looper.getMainLooper()), onSuccess, onFailure)
        geoCodeService.geoCode(context, mResultReceiver!!, fullAddress)
    }

    internal fun queryPredictionsSync(
        queryText: CharSequence
    ): ArrayList<GeoCodeResultApi.Result> {
        // execute() blocks the calling thread until the response arrives, and any IOException it
        // throws is not caught here.
        val response: Response<GeoCodeResultApi> =
            networkApi.getGeoCode(
                queryText.toString(),
                HDUserLocation.requireInstance().getMapServiceProvider()
            ).execute()
        val result = response.body()
        val allPredictions = ArrayList<GeoCodeResultApi.Result>()
        // A non-successful Retrofit response has a null body, so error responses and missing
        // results both yield an empty list rather than null.
        if (result != null) allPredictions.addAll(result.results.orEmpty())
        Timber.d("Sync Query completed. Received from QuadevelApi " + allPredictions.size + " predictions.")
        return allPredictions
    }

    fun queryPredictions(queryText: CharSequence): ArrayList<GeoCodeResultApi.Result> = queryPredictionsSync(queryText)

    fun getPlaceDetails(
        context: Context,
        placeId: String,
        fullAddress: String,
        onSuccess: (PlaceDetail) -> Unit,
        onFailure: (error: UCError) -> Unit
    ) {
        networkApi.getPlaceDetail(
            placeId, HDUserLocation.requireInstance().getMapServiceProvider()
        ).enqueue(object : Callback<PlaceDetailApi> {
            override fun onResponse(
                call: Call<PlaceDetailApi>,
                response: Response<PlaceDetailApi>
            ) {
                // Three paths fall back to native geocoding with fullAddress: a non-2xx status, a
                // 2xx with no body, and a transport failure in onFailure below; only a present
                // body is mapped directly.
                if (response.isSuccessful) {
                    val result = response.body()
                    if (result != null) {
                        onSuccess(this@HDLocationPlacesApi.buildPlaceDetail(result))
                    } else this@HDLocationPlacesApi.requestNativeGeoCode(
                        context,
                        fullAddress,
                        onSuccess,
                        onFailure
                    )
                } else {
                    this@HDLocationPlacesApi.requestNativeGeoCode(
                        context,
                        fullAddress,
                        onSuccess,
                        onFailure
                    )
                }
            }

            override fun onFailure(call: Call<PlaceDetailApi>, t: Throwable) {
                this@HDLocationPlacesApi.requestNativeGeoCode(
                    context,
                    fullAddress,
                    onSuccess,
                    onFailure
                )
            }
        })

    }

    /**
     * This Receiver class is responsible for mapping AddressDetail model object from Geo Code Service to PlaceDetail model
     */
    private inner class PlaceAddressResultReceiver(
        handler: Handler,
        private val onSuccess: (PlaceDetail) -> Unit,
        private val onFailure: (error: UCError) -> Unit
    ) : ResultReceiver(handler) {
        @GeneratedAliasExcludeFromTestCoverage
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Any code other than the success constant ends here with a fixed error, and
            // resultData is never read.
            if (resultCode != Constants.LOCATION_RESULT_SUCCESS) {
                onFailure(UCError().apply {
                    message = "Location Geo Code Result Failure"
                    code = "5000"
                })
                return
            }
            // A success bundle that is not tagged with this result type produces no callback at
            // all.
            if (TextUtils.equals(
                    resultData.getString("com.quadevel.location.RESULT_TYPE_KEY"),
                    "com.quadevel.location.ACTION_GEO_CODE"
                )
            ) {
                // From API 33 the typed getParcelable is used; earlier releases use the untyped
                // call with a safe cast, so a missing or differently typed value becomes null and
                // every PlaceDetail field is null.
                val result: AddressDetail? = when {
                    Build.VERSION.SDK_INT >= 33
                    ->  resultData.getParcelable("com.quadevel.location.RESULT_DATA_KEY", AddressDetail::class.java)
                    else -> @Suppress("DEPRECATION")
                        resultData.getParcelable<Parcelable>("com.quadevel.location.RESULT_DATA_KEY") as? AddressDetail
                }
                onSuccess(
                    PlaceDetail(
                        result?.latitude,
                        result?.longitude,
                        result?.fullAddress,
                        result?.hdFormattedAddress
                    )
                )
            }
        }
    }
}
