/*
 * Holds one lab package as a mutable data class whose tests list nests TestListApiModel entries,
 * each of which carries a TestDetailApiModel.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.domain

/**
 * Every property may be omitted at construction; all default to null except inventoryType.
 */
data class PackageDetails(
    var externalId: String? = null,
    var packageAttributes: List<PackageAttribute?>? = null,
    var packageDetail: PackageDetail? = null,
    var slug: String? = null,
    var tests: List<TestListApiModel>? = null,
    var testsCount: Int? = null,
    var latestSnapshotId: String? = null,
    var slaUnit: String? = null,
    var slaValue: Int? = null,
    var isTest: Boolean?  = null,
    var inventoryType: String? = ""
)
