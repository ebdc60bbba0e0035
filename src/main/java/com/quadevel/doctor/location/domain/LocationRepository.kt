/*
 * Defines the location data contract: two entry points, and each reports either a value or a
 * UCError through LocationRepositoryCallBacks.
 */
package com.quadevel.doctor.location.domain

import com.quadevel.androidcommons.arch.UCError

interface LocationRepository {
    interface LocationRepositoryCallBacks<T> {
        fun onSuccess(value: T)
        fun onError(error: UCError)
    }

    fun initLocation(locationRepositoryCallBacks: LocationRepositoryCallBacks<*>)
    fun requestLocation(locationRepositoryCallBacks: LocationRepositoryCallBacks<*>)
}
