/*
 * Gson model for one lab test package. Each field reads the snake_case JSON key named in its
 * SerializedName annotation. Nested package details come from the Package type.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except isItemAddedToCart is nullable and has a default. isItemAddedToCart has no
 * annotation, so Gson matches it by its own name. It is the only var, so it is the one field that
 * can change after construction.
 */
data class PackageDomain(
    @SerializedName("external_id")
    val externalId: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("tests_count")
    val testsCount: Int? = null,
    @SerializedName("package_detail")
    val packageDetail: Package? = Package(),
    @SerializedName("test_description")
    val testDescription: String? = null,
    @SerializedName("sla_unit")
    val slaUnit: String? = null,
    @SerializedName("sla_value")
    val slaValue: Int? = null,
    @SerializedName("test_snapshot_ids")
    val testSnapshotIds: String? = null,
    @SerializedName("snapshot_id")
    val snapshotId: String? = null,
    @SerializedName("test_ids")
    val testIds: String? = null,
    @SerializedName("recommended_procedure")
    val recommendedProcedure: Boolean? = false,
    @SerializedName("inventory_type")
    val inventoryType: String? = "",
    var isItemAddedToCart: Boolean = false,
)
