/*
 * Describes the JSON request body for creating an order, mapped key by key through Gson
 * @SerializedName: the top level carries cart, patient, entity, shipping address and coordinates,
 * nested Item entries give each listing with its requested quantity, and a nested Attribute holds
 * consultation, allocation, inventory-check and merchant-location options.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.annotations.SerializedName

class CreateOrderBody {
    @SerializedName("items")
    var itemList: List<Item>? = null

    @SerializedName("entity_id")
    var entityId: String? = null

    @SerializedName("shipping_address")
    var shippingAddress: String? = null

    @SerializedName("patient_id")
    var patientId: String? = null

    /**
     * Latitude and longitude are non-null primitives, so an unset coordinate is still written as
     * 0.0.
     */
    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var logitude: Double = 0.0

    @SerializedName("cart_id")
    var cartId: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("attributes")
    var attributes: Attribute? = null

    class Item {
        @SerializedName("listing_id")
        var listingId: String? = null

        @SerializedName("requested_quantity")
        var requestedQuantity: Int = 0
    }

    class Attribute {
        @SerializedName("consultation_id")
        var consultationId: String? = null

        @SerializedName("allocation_type")
        var allocationType: String? = null

        @SerializedName("check_inventory")
        var checkInventory: Boolean = false

        @SerializedName("merchant_locations")
        var merchantLocations: String? = null
    }
}
