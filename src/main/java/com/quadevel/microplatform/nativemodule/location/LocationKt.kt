@file:JvmName("LocationKt")

package com.quadevel.microplatform.nativemodule.location

import com.quadevel.location.domain.HDUserLocation

/**
 * Returns null whenever userLocation is null, even if a formatted address exists. The address is
 * taken from the route only.
 */
internal fun HDUserLocation.toUserLocation(): UserLocation? {
    return getUserLocation()?.let {
        UserLocation(
            address = this.getUserFormattedAddress()?.route,
            currentLocation =
                CurrentLocation(
                    latitude = it.latitude,
                    longitude = it.longitude
                )
        )
    }
}
