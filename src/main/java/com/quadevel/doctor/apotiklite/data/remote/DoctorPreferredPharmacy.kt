/*
 * Models a paged JSON reply of a doctor's preferred pharmacies as Gson reads it: resultList holds
 * one Result per entry with its type, value, priority and status, each Result may carry a nested
 * Details block of merchant, contact, address and coordinate data, and hasNextPage reads the
 * next_page flag.
 */
package com.quadevel.doctor.apotiklite.data.remote

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class DoctorPreferredPharmacy {
    @SerializedName("result")
    var resultList: ArrayList<Result>? = null

    class Result {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("value")
        var value: String? = null

        @SerializedName("priority")
        var priority: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("details")
        var details: Details? = null

        class Details {
            @SerializedName("id")
            var detailsId: String? = null

            /**
             * Phone numbers and email addresses stay raw JsonElement values, so whatever JSON
             * shape arrives is accepted and left to the caller to read.
             */
            @SerializedName("phone_numbers")
            var phoneNumbers: JsonElement? = null

            @SerializedName("email_addresses")
            var emailAddress: JsonElement? = null

            @SerializedName("merchant_id")
            var merchantId: String? = null

            @SerializedName("name")
            var name: String? = null

            @SerializedName("contact_person")
            var contactPerson: String? = null

            @SerializedName("address_line")
            var addressLine: String? = null

            @SerializedName("city")
            var city: String? = null

            @SerializedName("country")
            var country: String? = null

            @SerializedName("status")
            var status: String? = null

            /**
             * A missing postal_code reads as 0, while latitude and longitude below are strings
             * that need converting before numeric use.
             */
            @SerializedName("postal_code")
            var postalCode: Int = 0

            @SerializedName("latitude")
            var latitude: String? = null

            @SerializedName("longitude")
            var longitude: String? = null

            @SerializedName("zone_id")
            var zoneId: String? = null
        }

    }

    /**
     * A reply without next_page leaves this false.
     */
    @SerializedName("next_page")
    var hasNextPage: Boolean = false
}
