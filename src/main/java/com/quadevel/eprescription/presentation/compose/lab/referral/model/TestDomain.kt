/*
 * One test of a package for display; isItemAddedToCart starts false, and toTestDomain leaves it at
 * that default.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

data class TestDomain(
    var externalId: String? = null,
    var slug: String? = null,
    var test: Test? = null,
    var slaUnit: String? = null,
    var slaValue: Int? = null,
    var snapshotId: String? = null,
    var title : String? = null,
    var isItemAddedToCart: Boolean = false
)
