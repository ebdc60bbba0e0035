package com.quadevel.location.domain.geocode.model

import android.os.Parcel
import android.os.Parcelable
import com.quadevel.androidcommons.location.FormattedAddress
import kotlinx.android.parcel.Parcelize

/**
 * Data model to hold the address detail of a location.
 */
@Parcelize
data class AddressDetail(
    val latitude: Double?,
    val longitude: Double?,
    val fullAddress: String?,
    val hdFormattedAddress: FormattedAddress?
) : Parcelable
