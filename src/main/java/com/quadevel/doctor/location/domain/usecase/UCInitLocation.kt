/*
 * Use case that starts location through the repository's initLocation. In LocationDataRepository
 * this also calls start() on the manager, whereas UCGetLocation only requests permissions. Results
 * are wrapped the same way as in UCGetLocation.
 */
package com.quadevel.doctor.location.domain.usecase

import android.location.Location
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.location.domain.LocationRepository

class UCInitLocation
(private val locationRepository: LocationRepository) : UseCase<UCInitLocation.RequestValue, UCInitLocation.ResponseValue>() {

    class RequestValue : UseCase.RequestValues

    class ResponseValue
    (val location: Location) : UseCase.ResponseValue

    override fun executeUseCase(requestValue: RequestValue) {
        locationRepository.initLocation(object :
            LocationRepository.LocationRepositoryCallBacks<Location> {
            // Despite the parameter name, this carries the 1001–1003 status codes set by the
            // repository handler.
            override fun onError(apiError: UCError) {
                getUseCaseCallback().onError(apiError)
            }

            override fun onSuccess(value: Location) {
                val responseValue = ResponseValue(value)
                getUseCaseCallback().onSuccess(responseValue)
            }
        })
    }

    companion object {
        private val TAG = UCInitLocation::class.java.simpleName
    }
}
