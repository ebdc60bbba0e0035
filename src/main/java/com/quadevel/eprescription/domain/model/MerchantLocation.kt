/*
 * Carries a required id and nullable name; @Parcelize generates the Parcelable code so instances
 * can travel in Android Bundles.
 */
package com.quadevel.eprescription.domain.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MerchantLocation (
    var id: String,
    var name: String?
): Parcelable
