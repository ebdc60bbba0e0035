/*
 * Holds one doctor pricing package parsed by Gson. Each field maps to its snake_case JSON key, and
 * a missing key keeps the default shown here.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Fields are var, so callers can edit a parsed instance in place.
 */
data class DoctorPackages(
    @SerializedName("price") var price: Int = 0,
    @SerializedName("pricing_package") var pricingPackage: PricingPackage? = null,
    @SerializedName("external_id") var externalId: String? = null,
    @SerializedName("time_value") var timeValue: Int = 0,
    @SerializedName("time_unit") var timeUnit: String? = null,
    @SerializedName("max_time_value") var maxTimeValue: Int = 0,
    @SerializedName("max_time_unit") var maxTimeUnit: String? = null,
    @SerializedName("id") var id: String? = null
)
