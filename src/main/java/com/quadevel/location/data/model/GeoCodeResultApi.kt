package com.quadevel.location.data.model

import com.google.gson.annotations.SerializedName

/**
 * Places matching a search text, from the geocoding API.
 */
data class GeoCodeResultApi(
    @SerializedName("results")
    val results: List<Result>? = null,
) {
    data class Result(
        @SerializedName("place_id")
        val placeId: String? = null,
        @SerializedName("address_component")
        val addressComponent: AddressComponent? = null,
    )
}
