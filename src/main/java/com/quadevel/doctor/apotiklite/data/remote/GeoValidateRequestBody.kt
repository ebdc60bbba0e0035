package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.annotations.SerializedName

/** Body of the location check: the pharmacy, the customer's point and the order type. */
class GeoValidateRequestBody {
    @SerializedName("merchant_location_id")
    var merchantLocationId: String? = null

    @SerializedName("customer_location")
    var customerLocation: CustomerLocation? = null

    @SerializedName("order_type")
    var orderType: String? = null

    class CustomerLocation {
        @SerializedName("latitude")
        var latitude: Double = 0.0

        @SerializedName("longitude")
        var longitude: Double = 0.0
    }
}
