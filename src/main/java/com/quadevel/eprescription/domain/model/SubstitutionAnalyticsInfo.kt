/*
 * Parcelable record of the product being replaced and the substitution page. The soft-swap flag
 * defaults to false, and the full product and template dosage are optional.
 */
package com.quadevel.eprescription.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubstitutionAnalyticsInfo(
    val originalProductId: String,
    val originalProductName: String,
    val originalProductPrice: Long,
    val substitutionPage: String,
    val isSoftSwap: Boolean = false,
    val originalProduct: Product? = null,
    val originalTemplateDosage: TemplateDosage? = null,
) : Parcelable
