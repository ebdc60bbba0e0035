/*
 * Holds a place's coordinates, address text and structured address, any of which may be null.
 */
package com.quadevel.location.domain.places.model

import com.quadevel.androidcommons.location.FormattedAddress

data class PlaceDetail(
    val latitude: Double?,
    val longitude: Double?,
    val fullAddress: String?,
    val hdFormattedAddress: FormattedAddress?
)
