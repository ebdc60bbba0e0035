package com.quadevel.microplatform.nativemodule.location

import com.google.gson.annotations.SerializedName

/**
 * The `current_location` object of [UserLocation]: the user's coordinates.
 */
data class CurrentLocation(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
)
