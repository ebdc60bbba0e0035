/*
 * Parcelable holder of optional min and max price strings plus the PriceDisplay mode for them.
 */
package com.quadevel.androidcommons.widget.pricewidget

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class ProductDiscoveryPrice(
    private val maxPrice: String?,
    private val minPrice: String?,
    private val priceDisplay: PriceDisplay
) : Parcelable {
}
