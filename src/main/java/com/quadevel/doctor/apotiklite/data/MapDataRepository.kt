/*
 * Forwards location validation to a remote map repository and relays its success or failure to the
 * caller unchanged; a single instance is kept in the companion object.
 */
package com.quadevel.doctor.apotiklite.data

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.apotiklite.domain.MapRepository

class MapDataRepository private constructor(private val mMapRemoteRepository: MapRepository) : MapRepository {

    override fun <T : Any?> validateLocation(lat: Double, lng: Double, iMapRepositoryCallback: MapRepository.IMapRepositoryCallback<T>) {

        // The caller chooses the response type T, and the result is passed on without being
        // inspected.
        mMapRemoteRepository.validateLocation(lat, lng, object : MapRepository.IMapRepositoryCallback<T> {
            override fun onFailure(error: ApiError) {
                iMapRepositoryCallback.onFailure(error)
            }

            override fun onSuccess(response: T) {
                iMapRepositoryCallback.onSuccess(response)
            }
        })
    }

    companion object {

        private var INSTANCE: MapDataRepository? = null

        @JvmStatic
        fun getOrCreate(mapRemoteDataSource: MapRepository): MapDataRepository {
            // The first data source passed in is kept; once INSTANCE is set, later arguments are
            // ignored.
            var instance = INSTANCE
            if (instance == null) {
                instance = MapDataRepository(mapRemoteDataSource)
                INSTANCE = instance
            }
            return instance
        }
    }
}
