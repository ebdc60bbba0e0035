/*
 * Request body sent through Gson for a lab package referral. SerializedName maps each property to
 * its snake_case JSON key.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field except inventoryType must be passed, and inventoryType defaults to "".
 * labReferralNotes is serialized under the key "note".
 */
data class LabPackageReferralReqBodyModel(
    @SerializedName("package_id")
    var packageId: String?,
    @SerializedName("package_snapshot_id")
    var packageSnapshotId: String?,
    @SerializedName("test_ids")
    var testIds: String?,
    @SerializedName("test_snapshot_ids")
    var testSnapshotIds: String?,
    @SerializedName("package_name")
    var packageName: String?,
    @SerializedName("note")
    var labReferralNotes: String?,
    @SerializedName("test_count")
    var testCount: Int?,
    @SerializedName("inventory_type")
    var inventoryType: String? = ""
)
