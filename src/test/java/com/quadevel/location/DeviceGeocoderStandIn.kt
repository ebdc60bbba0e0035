package com.quadevel.location

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's geocoder (android.location.Geocoder, served by the platform's location
 * provider), which a JVM run does not have: it knows the [addresses] a test gives it and answers a
 * position with the nearest of them, and a name with those whose first address line holds it.
 * Kept with the tests because it is a Robolectric shadow (Robolectric's own ShadowGeocoder keeps
 * its answers per Geocoder instance, and the app makes a new one for each lookup).
 */
@Implements(Geocoder::class)
class DeviceGeocoderStandIn {

    companion object {
        var addresses: List<Address> = emptyList()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        addresses.sortedBy { (it.latitude - latitude) * (it.latitude - latitude) + (it.longitude - longitude) * (it.longitude - longitude) }
            .take(maxResults)

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        addresses.filter { it.getAddressLine(0).orEmpty().contains(locationName, ignoreCase = true) }.take(maxResults)
}
