/*
 * Holds one merchant location as Gson maps it from snake_case JSON keys such as address_line and
 * postal_code. Every field is nullable and defaults to null, so absent keys leave null properties.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class MappedMerchantLocation(
        @SerializedName("name") var merchantName: String? = null,
        @SerializedName("address_line") var addressLine: String? = null,
        @SerializedName("landmark") var landMark: String? = null,
        @SerializedName("city") var city: String? = null,
        @SerializedName("postal_code") var postalCode: String? = null,
        @SerializedName("country") var country: String? = null,
        @SerializedName("contact_person") var contactPerson: String? = null,
        @SerializedName("latitude") var latitude: String? = null,
        @SerializedName("longitude") var longitude: String? = null,
        @SerializedName("id") var merchantLocId: String? = null
)
