/*
 * Gson model of one lab package referral inside a consultation's notes. Test ids and snapshot ids
 * each arrive as a single string, not as a list.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName

/**
 * No field is required. Each one defaults to null, so callers must null-check every field,
 * including testsCount and createdAt.
 */
data class LabPackageReferralApi(
    @SerializedName("tests_count") var testsCount: Int? = null,
    @SerializedName("note") var note: String? = null,
    @SerializedName("package_id") var packageId: String? = null,
    @SerializedName("package_snapshot_id") var packageSnapshotId: String? = null,
    @SerializedName("test_ids") var testIds: String? = null,
    @SerializedName("test_snapshot_ids") var testSnapshotIds: String? = null,
    @SerializedName("package_name") var packageName: String? = null,
    @SerializedName("created_at") var createdAt: Long? = null
)
