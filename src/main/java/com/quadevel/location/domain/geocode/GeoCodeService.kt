/*
 * Runs blocking Geocoder lookups off the caller's thread and reports each outcome through a
 * ResultReceiver. Both lookups share one single-thread executor, so queued requests run one at a
 * time in the order they were made. Each asks Geocoder for at most one match and wraps it in an
 * AddressDetail through Helper.fromAndroidAddress. Any exception thrown by the lookup becomes a
 * failure result instead of escaping the worker thread.
 */
package com.quadevel.location.domain.geocode

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import com.quadevel.location.domain.geocode.model.AddressDetail
import com.quadevel.location.presentation.utils.Constants
import com.quadevel.location.presentation.utils.Helper
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import timber.log.Timber

/**
 * The device's own geocoder (android.location.Geocoder). Lookups run on one background thread;
 * each answer goes to the caller's ResultReceiver: LOCATION_RESULT_SUCCESS with the AddressDetail
 * under RESULT_DATA_KEY, or LOCATION_RESULT_FAILURE with the reason under RESULT_ERROR_KEY. The
 * action (ACTION_GEO_CODE or ACTION_REVERSE_GEO_CODE) is under RESULT_TYPE_KEY.
 */
class GeoCodeService private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        private var INSTANCE: GeoCodeService? = null

        @Synchronized
        fun getInstance(): GeoCodeService {
            return INSTANCE ?: GeoCodeService().also { INSTANCE = it }
        }
    }

    /**
     * Looks up the coordinates of an address text.
     */
    fun geoCode(context: Context, resultReceiver: ResultReceiver, address: String) {
        // Only the application context goes into the task, so a lookup still waiting in the queue
        // does not keep an Activity context alive.
        val appContext = context.applicationContext
        executor.execute {
            try {
                @Suppress("DEPRECATION")
                val found = Geocoder(appContext, Locale.getDefault()).getFromLocationName(address, 1)
                val first = found?.firstOrNull()
                if (first == null) {
                    sendFailure(resultReceiver, Constants.ACTION_GEO_CODE, "No address found for $address")
                } else {
                    // The typed address text is kept as the AddressDetail's address, not the
                    // matched address lines.
                    sendSuccess(resultReceiver, Constants.ACTION_GEO_CODE,
                        AddressDetail(first.latitude, first.longitude, address, Helper.fromAndroidAddress(first)))
                }
            } catch (e: Exception) {
                Timber.e(e, "geoCode failed")
                sendFailure(resultReceiver, Constants.ACTION_GEO_CODE, e.message ?: e.toString())
            }
        }
    }

    /**
     * Looks up the address at a location.
     */
    fun reverseGeoCode(context: Context, resultReceiver: ResultReceiver, location: Location) {
        val appContext = context.applicationContext
        // The coordinates are read now, before the task runs, so later changes to the caller's
        // Location don't affect the lookup.
        val latitude = location.latitude
        val longitude = location.longitude
        executor.execute {
            try {
                @Suppress("DEPRECATION")
                val found = Geocoder(appContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                val first = found?.firstOrNull()
                if (first == null) {
                    sendFailure(resultReceiver, Constants.ACTION_REVERSE_GEO_CODE, "No address found at $latitude,$longitude")
                } else {
                    sendSuccess(resultReceiver, Constants.ACTION_REVERSE_GEO_CODE,
                        AddressDetail(latitude, longitude, fullAddress(first), Helper.fromAndroidAddress(first)))
                }
            } catch (e: Exception) {
                Timber.e(e, "reverseGeoCode failed")
                sendFailure(resultReceiver, Constants.ACTION_REVERSE_GEO_CODE, e.message ?: e.toString())
            }
        }
    }

    private fun fullAddress(address: Address): String {
        // Joins every address line with ", ". For example, lines "A" and "B" give "A, B".
        // maxAddressLineIndex is -1 when there are no lines, which gives an empty string.
        return (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
    }

    private fun sendSuccess(resultReceiver: ResultReceiver, action: String, addressDetail: AddressDetail) {
        val bundle = Bundle()
        bundle.putString(Constants.RESULT_TYPE_KEY, action)
        bundle.putParcelable(Constants.RESULT_DATA_KEY, addressDetail)
        // send runs on the executor thread. The receiver's own Handler, if it was given one,
        // decides where onReceiveResult runs.
        resultReceiver.send(Constants.LOCATION_RESULT_SUCCESS, bundle)
    }

    private fun sendFailure(resultReceiver: ResultReceiver, action: String, reason: String) {
        val bundle = Bundle()
        bundle.putString(Constants.RESULT_TYPE_KEY, action)
        bundle.putString(Constants.RESULT_ERROR_KEY, reason)
        resultReceiver.send(Constants.LOCATION_RESULT_FAILURE, bundle)
    }
}
