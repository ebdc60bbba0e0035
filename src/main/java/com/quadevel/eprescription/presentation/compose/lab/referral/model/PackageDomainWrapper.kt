/*
 * Gson model for a page of packages, returned together with recommended tests, recommended
 * packages, a total count and a next-page flag.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

/**
 * recommendedPackages is filled from the JSON key "recommendations", not from its property name.
 * The lists default to empty but can still be null.
 */
data class PackageDomainWrapper(
    @SerializedName("packages")
    val packages: List<PackageDomain>? = ArrayList(),
    @SerializedName("recommended_tests")
    val recommendedTests: List<TestDomain>? = ArrayList(),
    @SerializedName("recommendations")
    val recommendedPackages: List<PackageDomain>? = ArrayList(),
    @SerializedName("total_count")
    val totalCount: Int? = null,
    @SerializedName("next_page")
    val nextPage: Boolean? = null,
)
