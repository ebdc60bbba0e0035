/*
 * Use case that asks the repository for a location through requestLocation. On success it wraps
 * the Location in ResponseValue; any UCError goes to the use case callback unchanged. RequestValue
 * carries no data.
 */
package com.quadevel.doctor.location.domain.usecase

import android.location.Location
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.location.domain.LocationRepository

class UCGetLocation
    (private val locationRepository: LocationRepository) :
    UseCase<UCGetLocation.RequestValue, UCGetLocation.ResponseValue>() {

    class RequestValue : UseCase.RequestValues

    class ResponseValue
        (val location: Location) : UseCase.ResponseValue

    override fun executeUseCase(requestValue: RequestValue) {

        // The callbacks are typed for Location, which matches the cast applied by
        // LocationDataRepository's handler.
        locationRepository.requestLocation(object : LocationRepository.LocationRepositoryCallBacks<Location> {
            override fun onError(error: UCError) {
                getUseCaseCallback().onError(error)
            }

            override fun onSuccess(value: Location) {
                val responseValue = ResponseValue(value)
                getUseCaseCallback().onSuccess(responseValue)
            }
        })
    }

    companion object {
        private val TAG = UCGetLocation::class.java.simpleName
    }
}
