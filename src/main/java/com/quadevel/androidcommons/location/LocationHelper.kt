package com.quadevel.androidcommons.location

import android.content.Context
import android.location.Address
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

object LocationHelper {

    /**
     * True when the device's location setting is on. Without a location service it is off.
     */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * The address lines joined with commas, e.g. "Jl. Sudirman 1, Jakarta 10220, Indonesia".
     */
    @JvmStatic
    fun formatAddress(address: Address): String =
        (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }.joinToString(", ")
}
