/*
 * Holds one product from the list that CartRepository.multiGetProduct returns. Gson fills each
 * nullable string from its snake_case JSON key and leaves absent keys null.
 */
package com.quadevel.doctor.apotiklite.data.remote.consultation

import com.google.gson.annotations.SerializedName

/**
 * Product details returned by the multi-get product request
 */
class MultiGetApi {
    /**
     * The price stays a string, so it needs parsing before any arithmetic.
     */
    @SerializedName("base_price")
    var basePrice: String? = null
    @SerializedName("currency")
    var currency: String? = null
    @SerializedName("image_url")
    var imageUrl: String? = null
    @SerializedName("meta_description")
    var metaDescription: String? = null
    @SerializedName("meta_keywords")
    var metaKeyWords: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("product_id")
    var productId: String? = null
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null
    @SerializedName("type")
    var type: String? = null
}
