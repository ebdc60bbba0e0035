/*
 * Gson model of a paged pharmacy product-availability reply. nextPage tells whether more pages
 * follow, and each Result is one pharmacy with its address, coordinates, attributes and
 * per-product availability. Result derives total quantities, a total price and a fulfilment label
 * from its availability list. A null availability list counts as zero in every total.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.annotations.SerializedName

class ProductAvailability {

    @SerializedName("next_page")
    var nextPage: Boolean = false

    @SerializedName("result")
    var resultList: List<Result>? = null

    class Result {
        @SerializedName("id")
        var id: String? = null
        @SerializedName("city")
        var city: String? = null
        @SerializedName("country")
        var country: String? = null
        @SerializedName("address_line")
        var addressLine: String? = null
        @SerializedName("contact_person")
        var contactPerson: String? = null
        @SerializedName("name")
        var name: String? = null
        @SerializedName("landmark")
        var landmark: String? = null
        @SerializedName("postal_code")
        var postalCode: String? = null
        @SerializedName("status")
        var status: String? = null
        @SerializedName("latitude")
        var latitude: Double = 0.0
        @SerializedName("longitude")
        var longitude: Double = 0.0
        @SerializedName("merchant_location_attributes")
        var merchantAttributeList: List<MerchantAttribute>? = null
        @SerializedName("product_availabilities")
        var availabilityList: List<Availability>? = null

        var hasPreferredPharmacySelected: Boolean = false

        /**
         * Sums availableQuantity over every product; gives 0 when availabilityList is null or
         * empty.
         */
        val totalAvailableQuantity: Int get() {
            var totalAvailableQuantity = 0
            availabilityList?.forEach { totalAvailableQuantity += it.availableQuantity }
            return totalAvailableQuantity
        }

        val totalRequestedQuantity: Int get() {
            var totalRequestedQuantity = 0
            availabilityList?.forEach { totalRequestedQuantity += it.requestQuantity }
            return totalRequestedQuantity
        }

        /**
         * Each product's total string is parsed as a decimal and truncated toward zero, so "12.9"
         * adds 12. A null or unparsable total adds 0.
         */
        val totalPrice: Long get() {
            var totalPrice: Long = 0
            availabilityList?.forEach {
                val price = it.total?.toDoubleOrNull()?.toLong() ?: 0
                totalPrice += price
            }
            return totalPrice
        }

        /**
         * Compares the sums, not each product. Requested 2 and 3 against available 3 and 2 gives
         * "all". Available 0 gives "none" whatever was requested. Any other mismatch, including
         * more available than requested, gives "partial".
         */
        val fulFillmentStatus: String get() {
            return if (totalAvailableQuantity == 0) "none"
            else if (totalRequestedQuantity == totalAvailableQuantity) "all"
            else "partial"
        }

        class Availability {
            @SerializedName("product_id")
            var productId: String? = null
            @SerializedName("price")
            var price: String? = null
            @SerializedName("total")
            var total: String? = null
            @SerializedName("requested_quantity")
            var requestQuantity = 0
            @SerializedName("available_quantity")
            var availableQuantity = 0

            /**
             * Per-product equality check; also true when both quantities are 0.
             */
            fun isFullyAvailable(): Boolean {
                return requestQuantity == availableQuantity
            }

        }

        class MerchantAttribute {
            @SerializedName("attribute_key")
            var attributeKey: String? = null
            @SerializedName("attribute_value")
            var attributeValue: String? = null
            @SerializedName("language")
            var language: String? = null
        }
    }
}
