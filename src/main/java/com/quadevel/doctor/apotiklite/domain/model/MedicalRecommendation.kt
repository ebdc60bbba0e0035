package com.quadevel.doctor.apotiklite.domain.model

import com.google.gson.annotations.SerializedName

/** A product the consultation's prescription recommends; the cart is built from these. */
class MedicalRecommendation {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("product_name")
    var productName: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("quantity")
    var quantity: Int? = null
}
