/*
 * Holds one pricing package from a network JSON response, with name, capability list and pricing
 * strategy; every field is nullable.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class PricingPackage(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("capabilities")
    val capabilities: List<String>? = null,
    @SerializedName("pricing_strategy")
    val pricingStrategy: String? = null,
)
