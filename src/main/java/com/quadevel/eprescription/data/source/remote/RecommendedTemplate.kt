/*
 * Describes a recommended template tied to an ICD-10 code string and the products it prescribes,
 * as read through Gson from the remote source. Each TemplateProduct can nest further
 * TemplateProducts in subProducts and can carry computed substitutes as ApiProduct entries. Only
 * TemplateProduct is Parcelable, so a product can be bundled but the outer template cannot.
 */
package com.quadevel.eprescription.data.source.remote

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * templateProducts is a var that defaults to an empty list, so it can be replaced after
 * construction.
 */
class RecommendedTemplate(
    val id: Int,
    val templateName: String,
    val icd10Code: String,
    val productSubstituted: Boolean?,
    var templateProducts: List<TemplateProduct> = ArrayList()
) {


    /**
     * Parcelize writes only primary-constructor properties, so every constructor value, including
     * nested subProducts, goes into the parcel.
     */
    @Parcelize
    class TemplateProduct(
            val productName: String,
            val productExternalId: String,
            val quantity: String?,
            val frequency: String?,
            val frequencyValue: String?,
            val frequencyMealLabel: String?,
            val frequencyTimeLabel: String?,
            val dosePerQty: String?,
            val doseQtyUnit: String?,
            val active: Boolean?,
            val productNotes: String?,
            val available: Boolean?,
            val sellingUnit: String?,
            val allowedDosages: List<String>?,
            val dosageRx: String?,
            val productType: String? = "product",
            val subProducts: List<TemplateProduct>? = null,
            val hasBenefit: Boolean? = false,
            @SerializedName("allergic_to_patient")
            val allergicToPatient: Boolean? = false,
            @SerializedName("product_risks")
            val productRisk: List<ProductRisk>? = listOf(),
            @SerializedName("base_price")
            val basePrice: Long? = null,
            @SerializedName("computed_substitute_products_empty_reason")
            val substituteEmptyReason: String? = null,
            val iterEligible: Boolean? = null
    ) : Parcelable {
        // Not part of the parcel; only filled from the API response
        @SerializedName("computed_substitute_products")
        var computedSubstituteProducts: List<ApiProduct>? = null
    }

}
