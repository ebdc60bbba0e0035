package com.quadevel.doctor.apotiklite.domain

import com.quadevel.androidcommons.network.ApiError

interface MapRepository {

    /**
     * method used to validate location selected by user
     *
     * @param latitude
     * @param longitude
     * @param callback
     */
    fun <T> validateLocation(latitude: Double, longitude: Double,
    callback: IMapRepositoryCallback<T>)

    /**
     * validateLocation takes this with a caller-chosen type, so the success value has no fixed type; failures
     * arrive as ApiError.
     */
    interface IMapRepositoryCallback<T> {
        fun onSuccess(value: T)

        fun onFailure(error: ApiError)
    }
}
