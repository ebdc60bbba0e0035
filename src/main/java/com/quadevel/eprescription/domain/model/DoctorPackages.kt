/*
 * Holds a package price, ids and two time amounts with their units, all nullable.
 */
package com.quadevel.eprescription.domain.model

data class DoctorPackages(
    val price: Int?,
    val pricingPackage: PricingPackage?,
    val externalId: String?,
    val timeValue: Int?,
    val timeUnit: String?,
    val maxTimeValue: Int?,
    val maxTimeUnit: String?,
    val id: String?
)
