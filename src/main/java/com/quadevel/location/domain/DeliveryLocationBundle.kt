package com.quadevel.location.domain

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.location.FormattedAddress

/**
 * Latitude, longitude and full address of a delivery location, persisted together as one unit.
 */
data class DeliveryLocationBundle(
    @SerializedName("latitude")
    val latitude: Double,

    @SerializedName("longitude")
    val longitude: Double,

    @SerializedName("fullAddress")
    val fullAddress: String,

    @SerializedName("formattedAddress")
    val formattedAddress: FormattedAddress?
)
