/*
 * Carries a pricing package as read from JSON and converts it into the domain PricingPackage by
 * copying name, capabilities and pricing strategy field for field.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.PricingPackage

class PricingPackageApi(
    @SerializedName("name") val name: String,
    @SerializedName("capabilities") val capabilities: List<String>,
    @SerializedName("pricing_strategy") val pricingStrategy: String
) {
    fun toPricingPackageDomain(): PricingPackage {
        return PricingPackage(
            name = this.name,
            capabilities = this.capabilities,
            pricingStrategy = this.pricingStrategy
        )
    }
}
