/*
 * Holds one page of lab test search results that Gson fills from JSON: matched tests, recommended
 * tests and recommended packages.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

/**
 * The lists start empty but are nullable, and the total count and next-page flag stay null unless
 * the JSON gives them.
 */
data class TestDomainWrapper(
    @SerializedName("test")
    var tests: List<TestDomain>? = arrayListOf(),
    @SerializedName("recommended_tests")
    var recommendedTests: List<TestDomain>? = arrayListOf(),
    @SerializedName("recommendations")
    var recommendedPackages: List<PackageDomain>? = arrayListOf(),
    @SerializedName("total_count")
    var totalCount: Int? = null,
    @SerializedName("next_page")
    var nextPage: Boolean? = null
)
