/*
 * Adapts a location manager to the LocationRepository callbacks and keeps one repository per
 * process through obtainInstance. initLocation and requestLocation both wrap the caller's
 * callbacks in a handler and pass it to setListener. initLocation then calls start(), while
 * requestLocation calls requestPermissions(). The handler reports manager failures as UCError
 * status codes, which LocationPresenter maps to error views. release stops the manager and clears
 * the stored instance.
 */
package com.quadevel.doctor.location.data

import android.location.Location
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.location.QuadeVelLocationManager
import com.quadevel.doctor.location.domain.LocationRepository

/**
 * The private constructor means instances are created only through obtainInstance.
 */
class LocationDataRepository private constructor(
    private val quadeVelLocationManager: QuadeVelLocationManager
) : LocationRepository {

    /**
     * Forwards location manager events to the repository callbacks, turning failures into
     * status codes 1001 (location disabled), 1002 (rationale needed) and 1003 (permanently denied).
     */
    class QuadeVelLocationManagerCallbackHandler(
        private val callbacks: LocationRepository.LocationRepositoryCallBacks<*>
    ) :
        QuadeVelLocationManager.IQuadeVelLocationManager {
        /**
         * Unchecked cast: callers must pass callbacks typed for Location, because
         * onLocationReceived hands a Location straight to onSuccess.
         */
        private val locationCallbacks: LocationRepository.LocationRepositoryCallBacks<Location>
            get() = callbacks as LocationRepository.LocationRepositoryCallBacks<Location>

        override fun onLocationReceived(location: Location) {
            locationCallbacks.onSuccess(location)
        }

        override fun onLocationDisabled() {
            val ucError = UCError()
            ucError.statusCode = 1001
            callbacks.onError(ucError)
        }

        override fun onPermissionRationaleNeeded() {
            val ucError = UCError()
            ucError.statusCode = 1002
            callbacks.onError(ucError)
        }

        override fun onPermissionPermanentlyDenied() {
            val ucError = UCError()
            ucError.statusCode = 1003
            callbacks.onError(ucError)
        }
    }

    override fun initLocation(locationRepositoryCallBacks: LocationRepository.LocationRepositoryCallBacks<*>) {
        val locationCallbackHandler = QuadeVelLocationManagerCallbackHandler(locationRepositoryCallBacks)
        quadeVelLocationManager.setListener(locationCallbackHandler)
        quadeVelLocationManager.start()
    }

    /**
     * This works like initLocation but asks for permissions instead of calling start().
     */
    override fun requestLocation(locationRepositoryCallBacks: LocationRepository.LocationRepositoryCallBacks<*>) {
        val locationCallbackHandler = QuadeVelLocationManagerCallbackHandler(locationRepositoryCallBacks)
        quadeVelLocationManager.setListener(locationCallbackHandler)
        quadeVelLocationManager.requestPermissions()
    }

    fun release() {
        quadeVelLocationManager.stop()
        // Clearing the instance makes the next obtainInstance build a new repository around
        // whatever manager is passed then.
        instance = null
    }

    companion object {
        private var instance: LocationDataRepository? = null

        @JvmStatic
        fun obtainInstance(quadeVelLocationManager: QuadeVelLocationManager): LocationDataRepository {
            // Only the first call's manager is kept; later arguments are ignored until release
            // clears the instance.
            if (instance == null) {
                instance =
                    LocationDataRepository(quadeVelLocationManager)
            }
            return instance!!
        }
    }
}
