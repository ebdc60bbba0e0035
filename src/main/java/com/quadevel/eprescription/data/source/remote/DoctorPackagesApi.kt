/*
 * Reads one pricing package a doctor offers from JSON and converts it to the domain
 * DoctorPackages. The nested pricing package is converted through PricingPackageApi. The companion
 * helper converts a whole list at once.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.DoctorPackages

class DoctorPackagesApi(
    @SerializedName("price") val price: Int,
    @SerializedName("pricing_package")
    val pricingPackage: PricingPackageApi,
    @SerializedName("external_id") val externalId: String,
    @SerializedName("time_value") val timeValue: Int,
    @SerializedName("time_unit") val timeUnit: String,
    @SerializedName("max_time_value") val maxTimeValue: Int,
    @SerializedName("max_time_unit") val maxTimeUnit: String,
    @SerializedName("id") val id: String
) {
    /**
     * Price and both time value/unit pairs are copied unchanged. No unit conversion happens here,
     * and nothing checks that timeValue stays within maxTimeValue.
     */
    fun toDoctorPackageDomain() = DoctorPackages(
        price = price,
        pricingPackage = pricingPackage.toPricingPackageDomain(),
        externalId = externalId,
        timeValue = timeValue,
        timeUnit = timeUnit,
        maxTimeValue = maxTimeValue,
        maxTimeUnit = maxTimeUnit,
        id = id
    )

    companion object {
        // Gives one output per input in the same order, and an empty input gives an empty list.
        fun toDoctorPackagesList(doctorPackages: List<DoctorPackagesApi>): List<DoctorPackages> {
            val doctorPackageList = ArrayList<DoctorPackages>()
            doctorPackages.forEach { pkg ->
                doctorPackageList.add(pkg.toDoctorPackageDomain())
            }
            return doctorPackageList
        }
    }
}
