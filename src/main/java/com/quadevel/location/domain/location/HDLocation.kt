package com.quadevel.location.domain.location

import com.quadevel.androidcommons.location.LocationSource

/**
 * A point the user is at or picked, and where it came from; stored as JSON in the preferences.
 */
data class HDLocation(
    val latitude: Double,
    val longitude: Double,
    val locationSource: LocationSource? = null
)
