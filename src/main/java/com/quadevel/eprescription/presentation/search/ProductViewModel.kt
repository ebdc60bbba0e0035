package com.quadevel.eprescription.presentation.search

import android.os.Parcelable
import com.quadevel.eprescription.domain.model.Product
import kotlinx.parcelize.Parcelize

/**
 * The product opened from search results, kept across the product detail round trip (and saved
 * in the instance state) together with its iter eligibility at the time it was opened.
 */
@Parcelize
class ProductViewModel(
    val product: Product,
    val iterEligible: Boolean? = product.iterEligible
) : Parcelable
