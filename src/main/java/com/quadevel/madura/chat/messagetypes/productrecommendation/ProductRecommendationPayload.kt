/*
 * Holds the fields of a product recommendation message, which Gson maps to and from snake_case
 * JSON keys, with a nested data class for each recommended product.
 */
package com.quadevel.madura.chat.messagetypes.productrecommendation

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class ProductRecommendationPayload : MimeTypePayload {

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("consultation_type")
    var consultationType: String? = null

    @SerializedName("patient_id")
    var patientId: String? = null

    /**
     * Stays null when the key is absent, while an empty JSON array gives an empty list.
     */
    @SerializedName("epres_products")
    var epresProducts: List<ProductRecommendationProductInfo>? = null

    @SerializedName("contains_all_non_timor")
    var containsAllNonTimor: Boolean? = null

    @SerializedName("has_benefit")
    var hasBenefit: Boolean? = null

    /**
     * Gson builds instances through the no-argument constructor, so these defaults remain when the
     * JSON lacks version or revise_version.
     */
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("revise_version")
    var reviseVersion: Int = 0

    @SerializedName("recommendation_id")
    var recommendationId: String? = null

    /**
     * Unlike the other keys, isRevised is matched in camelCase. Absent keys leave the nullable
     * properties null, and by default Gson leaves null fields out when writing.
     */
    data class ProductRecommendationProductInfo(
        @SerializedName("product_name")
        var productName: String? = null,

        @SerializedName("quantity")
        var quantity: String? = null,

        @SerializedName("selling_unit")
        var sellingUnit: String? = null,

        @SerializedName("product_id")
        var productId: String? = null,

        @SerializedName("type")
        var type: String? = null,

        @SerializedName("package_id")
        var packageId: String? = null,
        
        @SerializedName("has_benefit")
        var hasBenefit: Boolean? = null,

        @SerializedName("isRevised")
        var isRevised: Boolean? = null,

        @SerializedName("revise_version")
        var reviseVersion: Int? = null
    )
}
