/*
 * Holds one lab package as Gson reads it from JSON, with nullable fields and with lists and nested
 * objects defaulting to empty instances. toPackageDomain flattens the tests list into joined
 * strings for the whole package. toTestDomain keeps a single test and takes its title from the
 * package detail name. Both copy the external id, slug, SLA unit and value, and the latest
 * snapshot id unchanged.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class PackagesResponseResultModel(
    @SerializedName("external_id") var externalId: String? = null,
    @SerializedName("slug") var slug: String? = null,
    @SerializedName("images") var images: ArrayList<Images>? = arrayListOf(),
    @SerializedName("images_map") var imagesMap: ImagesMap? = ImagesMap(),
    @SerializedName("tests_count") var testsCount: Int? = null,
    @SerializedName("package_detail") var packageDetail: Package? = Package(),
    @SerializedName("tests") var tests: ArrayList<Test>? = arrayListOf(),
    @SerializedName("sla_unit") var slaUnit: String? = null,
    @SerializedName("sla_value") var slaValue: Int? = null,
    @SerializedName("latest_snapshot_id") var latestSnapshotId: String? = null,
    @SerializedName("inventory_type") var inventoryType: String? = null,
) {

    // Joins the tests' names, external ids and snapshot ids into comma-separated strings
    fun toPackageDomain(): PackageDomain {
        // Names are quoted and joined with the default ", ", while ids use a bare ",": tests A and
        // B give "'A', 'B'" and "1,2". A null id or detail yields the text null. A null list
        // leaves all three null, and an empty list gives empty strings.
        return PackageDomain(
            externalId = externalId,
            slug = slug,
            testsCount = testsCount,
            packageDetail = packageDetail,
            testDescription = tests?.joinToString(transform = { "'${it.testDetail?.name}'" }),
            slaUnit = slaUnit,
            slaValue = slaValue,
            testIds = tests?.joinToString(",", transform = { it.externalId.toString() }),
            snapshotId = latestSnapshotId,
            testSnapshotIds = tests?.joinToString(",", transform = { it.latestSnapshotId.toString() }),
            inventoryType = inventoryType
        )
    }

    fun toTestDomain(): TestDomain{
        // Only the first test is kept. A null or empty tests list gives a null test.
        return TestDomain(
            externalId = externalId,
            slug = slug,
            test =  tests?.firstOrNull(),
            slaUnit=slaUnit,
            slaValue = slaValue,
            snapshotId=latestSnapshotId,
            title = packageDetail?.name
        )
    }
}
