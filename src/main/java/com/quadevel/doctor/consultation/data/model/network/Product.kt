/*
 * Models one product from a network JSON response, read by Gson through the SerializedName keys.
 * The selling unit sits two levels down, under product_details and then product_attributes, and is
 * brought up by a single accessor.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.interfaces.IPrescriptionProduct

class Product : IPrescriptionProduct {
    /**
     * JvmField exposes the raw field with no generated getter, so the explicit getName below does
     * not clash with a JVM getter signature; the same holds for type and productId.
     */
    @SerializedName("name")
    @JvmField
    var name: String? = null

    @SerializedName("type")
    @JvmField
    var type: String? = null

    @SerializedName("product_details")
    var productDetails: ProductDetails? = null

    /**
     * Stays 0.0 when the key is absent.
     */
    @SerializedName("base_price")
    var basePrice: Double = 0.0

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    @SerializedName("meta_description")
    var metaDescription: String? = null

    @SerializedName("meta_keywords")
    var metaKeywords: String? = null

    @SerializedName("visual_cues")
    var visualCues: List<Any>? = null

    @SerializedName("product_id")
    @JvmField
    var productId: String? = null

    fun getName(): String? = name

    fun getType(): String? = type

    fun getProductId(): String? = productId

    /**
     * Returns null if product_details, product_attributes or selling_unit is missing.
     */
    fun getSellingUnit(): String? = productDetails?.productAttribute?.sellingUnit

    class ProductDetails {
        @SerializedName("product_attributes")
        var productAttribute: ProductAttribute? = null
    }
}
