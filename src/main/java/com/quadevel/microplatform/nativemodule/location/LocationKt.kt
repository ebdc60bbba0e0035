@file:JvmName("LocationKt")

package com.quadevel.microplatform.nativemodule.location

import com.quadevel.location.domain.HDUserLocation

/**
 * Returns null whenever userLocation2 is null, even if a formatted address exists. The address is
 * taken from the route only.
 */
internal fun HDUserLocation.toUserLocation(): UserLocation? {
    return getUserLocation2()?.let {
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
