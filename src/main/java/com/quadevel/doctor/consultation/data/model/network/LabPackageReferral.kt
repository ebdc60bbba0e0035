/*
 * Maps one lab package referral read from JSON through Gson; test ids and snapshot ids arrive as
 * single strings rather than lists.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Only inventoryType is nullable and no field has a default, so Kotlin callers must supply every
 * other value.
 */
data class LabPackageReferral(
    @SerializedName("note") var note: String,
    @SerializedName("package_id") var packageId: String,
    @SerializedName("package_snapshot_id") var packageSnapshotId: String,
    @SerializedName("test_ids") var testIds: String,
    @SerializedName("test_snapshot_ids") var testSnapshotIds: String,
    @SerializedName("package_name") var packageName: String,
    @SerializedName("test_count") var testCount: Int,
    @SerializedName("created_at") var createdAt: Long,
    @SerializedName("inventory_type") var inventoryType: String?
)
