/*
 * Adapts an asynchronous Retrofit geocode call to a single lambda. A transport failure passes
 * null, while any response, successful or not, passes a list of results that may be empty.
 */
package com.quadevel.location.domain.places

import com.quadevel.location.data.model.GeoCodeResultApi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class QuadeVelAutoCompletePredictionCallback (private val block: (ArrayList<GeoCodeResultApi.Result>?) -> Unit) :
    Callback<GeoCodeResultApi> {
    override fun onFailure(call: Call<GeoCodeResultApi>, t: Throwable) {
        Timber.d("Async Error: Response not successful from QuadevelApi:-> " + t.message)
        block(null)
    }

    override fun onResponse(
        call: Call<GeoCodeResultApi>,
        response: Response<GeoCodeResultApi>
    ) {
        val result = response.body()
        val allPredictions = ArrayList<GeoCodeResultApi.Result>()
        // An error response has no body, so it yields an empty list rather than null; null is
        // passed only from onFailure.
        if (result != null) allPredictions.addAll(result.results.orEmpty())
        Timber.d("Async Query completed. Received from QuadevelApi " + allPredictions.size + " predictions.")
        block(allPredictions)

    }

}
