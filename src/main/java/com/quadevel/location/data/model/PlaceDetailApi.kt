package com.quadevel.location.data.model

import com.google.gson.annotations.SerializedName

/**
 * Detail of one place (its address parts and coordinates), from the geocoding API.
 */
data class PlaceDetailApi(
    @SerializedName("place_id")
    val placeId: String? = null,
    @SerializedName("address_component")
    val addressComponent: AddressComponent? = null,
)
