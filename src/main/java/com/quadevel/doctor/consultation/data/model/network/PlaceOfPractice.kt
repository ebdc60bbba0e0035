/*
 * Wraps a list of practice addresses read by Gson; addresses has no @SerializedName, so it binds
 * to the JSON key "addresses" as written.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class PlaceOfPractice(var addresses: List<Address>? = null) {

    class Address {

        @SerializedName("city")
        var city: String? = null

        @SerializedName("locality")
        var locality: String? = null

        @SerializedName("place")
        var place: String? = null
    }
}
