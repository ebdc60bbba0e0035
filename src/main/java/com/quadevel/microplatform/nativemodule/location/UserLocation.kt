/*
 * Gson model of a location, keyed formatted_address and current_location. The address may be null.
 */
package com.quadevel.microplatform.nativemodule.location

import com.google.gson.annotations.SerializedName

data class UserLocation(
    @SerializedName("formatted_address")
    private val address: String?,
    @SerializedName("current_location")
    private val currentLocation: CurrentLocation
)
