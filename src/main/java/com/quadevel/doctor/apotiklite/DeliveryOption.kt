package com.quadevel.doctor.apotiklite

import com.google.gson.annotations.SerializedName

/**
 * One way a pharmacy order can be fulfilled (e.g. "pickup", "delivery"), with the order total it
 * needs to lie within.
 */
class DeliveryOption {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("min_order_amount")
    var minOrderAmount: Long = 0

    @SerializedName("max_order_amount")
    var maxOrderAmount: Long = 0
}
