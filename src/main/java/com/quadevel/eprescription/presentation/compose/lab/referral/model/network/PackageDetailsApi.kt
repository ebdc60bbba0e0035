/*
 * Carries the full JSON payload for one package. The package's own text nests under
 * "package_detail" as a PackageDetailApi, and its tests, attributes and images sit beside it as
 * lists, all filled by Gson key by key.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.presentation.compose.lab.referral.model.Images
import com.quadevel.eprescription.presentation.compose.lab.referral.model.ImagesMap

/**
 * All fields are nullable and default to null, so an absent list comes back null rather than
 * empty. testsCount is read as its own key, and nothing here ties it to the size of tests.
 * slaValue and slaUnit arrive as separate keys and mean something only when read together.
 */
data class PackageDetailsApi(
    @SerializedName("external_id")
    internal var externalId: String? = null,
    @SerializedName("images_map")
    internal var imageMap: ImagesMap? = null,
    @SerializedName("images")
    internal var images: List<Images>? = null,
    @SerializedName("package_attributes")
    internal var packageAttributes: List<PackageAttributeApi>? = null,
    @SerializedName("package_detail")
    internal var packageDetail: PackageDetailApi? = null,
    @SerializedName("slug")
    internal var slug: String? = null,
    @SerializedName("tests")
    internal var tests: List<TestListApiModelApi>? = null,
    @SerializedName("tests_count")
    internal var testsCount: Int? = null,
    @SerializedName("latest_snapshot_id")
    internal var latestSnapshotId: String? = null,
    @SerializedName("sla_unit")
    internal var slaUnit: String? = null,
    @SerializedName("sla_value")
    internal var slaValue: Int? = null,
    @SerializedName("is_test")
    internal var isTest: Boolean? = null,
    @SerializedName("inventory_type")
    internal var inventoryType: String? = null
)
