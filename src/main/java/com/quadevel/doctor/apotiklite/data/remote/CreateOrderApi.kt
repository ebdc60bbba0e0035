/*
 * Request body for creating an order, serialized by Gson with each property under the snake_case
 * key in its SerializedName annotation. The nested Item, Note, Prescription and Payment classes
 * form the arrays under "items", "notes", "prescriptions" and "payments". Only itemList is var, so
 * the item list can be replaced after construction while every other top-level field is fixed at
 * creation.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.annotations.SerializedName

class CreateOrderApi(
    @SerializedName("customer_order_id") val customerOrderId: String? = null,
    @SerializedName("entity_type") val entityType: String? = null,
    @SerializedName("entity_id") val entityId: String? = null,
    @SerializedName("patient_id") val patientId: String? = null,
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
    @SerializedName("zone_id") val zoneId: String? = null,
    @SerializedName("shipping_address") val shippingAddress: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("postal_code") val postalCode: String? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("total") val total: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("order_date") val orderDate: String? = null,
    @SerializedName("cart_id") val cartId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("items") var itemList: List<Item>? = null,
    @SerializedName("notes") val noteList: List<Note>? = null,
    @SerializedName("prescriptions") val prescriptionList: List<Prescription>? = null,
    @SerializedName("payments") val payment: List<Payment>? = null
) {
    /**
     * Unlike ConfirmOrderBody.Note, type here has no default and stays null unless passed.
     */
    class Note(
        @SerializedName("type") val type: String? = null,
        @SerializedName("comments") val comments: String? = null
    )

    /**
     * Holds the requested and the current quantity and price side by side; quantities default to
     * 0, while prices and totals are strings.
     */
    class Item(
        @SerializedName("requested_quantity") val requestedQuantity: Int = 0,
        @SerializedName("listing_id") val listingId: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("comments") val comments: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("currency") val currency: String? = null,
        @SerializedName("price") val price: String? = null,
        @SerializedName("quantity") val quantity: Int = 0,
        @SerializedName("requested_price") val requestedPrice: String? = null,
        @SerializedName("total") val total: String? = null,
        @SerializedName("group_id") val groupId: String? = null
    )

    /**
     * Has no constructor parameters, so it is built empty and filled by assigning its settable
     * properties.
     */
    class Prescription {
        @SerializedName("image_url")
        var imageUrl: String? = null

        @SerializedName("notes")
        var notes: String? = null
    }

    /**
     * Built empty and filled by assignment like Prescription; amount is a string, like the other
     * money fields in this body.
     */
    class Payment {
        @SerializedName("payment_reference_id")
        var paymentReferenceId: String? = null

        @SerializedName("amount")
        var amount: String? = null

        @SerializedName("recorded_date")
        var recordedDate: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("comments")
        var comments: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("transaction_reference_id")
        var transactionReferenceId: String? = null

        @SerializedName("method")
        var method: String? = null

        @SerializedName("currency")
        var currency: String? = null
    }
}
