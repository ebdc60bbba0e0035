/*
 * Carries one product's quantity and renewal flag plus optional name, price, image, consultation
 * and category details, so they can be passed between Android components through a Parcel.
 */
package com.quadevel.androidcommons.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductDetailsParcelable(
        val quantity: Int,
        val productName: String?,
        val productId: String?,
        val basePrice: Long?,
        val thumbnailUrl: String?,
        val imageUrl: String?,
        val sellingUnit: String?,
        val currency: String?,
        val consultationType: String?,
        val consultationId: String?,
        val treatmentId: String?,
        val erxId: String?,
        val isRenewal: Boolean,
        val dcCategory: String?,
        val dcSubcategory: String?,
        val peldavikId: String?,
) : Parcelable
