package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.location.HDLocationService
import com.quadevel.location.data.model.GeoCodeResultApi

/**
 * Address suggestions for the typed text, through the location module. Runs synchronously on the
 * calling thread; no network gives an empty list.
 */
class UCAutoCompletePlaces {

    fun execute(requestValues: RequestValues): ResponseValue {
        val results = HDLocationService.getAutoCompletePredictionsSync(
            AppContextProvider.getAppContext(), requestValues.query
        )
        return ResponseValue(results ?: ArrayList())
    }

    class RequestValues(val query: String)

    class ResponseValue(val results: ArrayList<GeoCodeResultApi.Result>)
}
