/*
 * Asks the map repository to validate a latitude/longitude pair. It passes the repository's
 * untyped result, which may be null, back as a ResponseValue, or forwards the repository's
 * ApiError.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.domain.MapRepository

class UCValidateLocation(private val mMapRepository: MapRepository) :
    UseCase<UCValidateLocation.RequestValues, UCValidateLocation.ResponseValue>() {


    override fun executeUseCase(mRequestValues: RequestValues?) {
        // Null request values end the call silently, and neither onSuccess nor onError fires.
        mRequestValues ?: return
        mMapRepository.validateLocation(
            mRequestValues.latitude,
            mRequestValues.longitude,
            object : MapRepository.IMapRepositoryCallback<Any?> {
                override fun onSuccess(`object`: Any?) {
                    useCaseCallback?.onSuccess(ResponseValue(`object`))
                }

                override fun onFailure(error: ApiError) {
                    useCaseCallback?.onError(error)
                }
            })
    }

    class RequestValues(val latitude: Double, val longitude: Double) :
        UseCase.RequestValues

    class ResponseValue(val `object`: Any?) :
        UseCase.ResponseValue

}
