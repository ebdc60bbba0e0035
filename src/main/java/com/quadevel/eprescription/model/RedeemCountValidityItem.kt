/*
 * One ValidityItem case, made Parcelable by @Parcelize, carrying a redeem-count value and its
 * label.
 */
package com.quadevel.eprescription.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RedeemCountValidityItem(
    val maxRedeemCountValue: String,
    val maxRedeemCountString: String
): ValidityItem(), Parcelable {

    /**
     * Renders as the label alone instead of the data-class form.
     */
    override fun toString(): String = maxRedeemCountString
}
