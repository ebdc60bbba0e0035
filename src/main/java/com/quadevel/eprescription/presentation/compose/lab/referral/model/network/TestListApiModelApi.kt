/*
 * Gson deserialization target for one test entry in a package response; each property binds to the
 * JSON key named in its annotation.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null.
 */
data class TestListApiModelApi(
    @SerializedName("created_at") var createdAt: Long? = null,
    @SerializedName("created_by") var createdBy: String? = null,
    @SerializedName("external_id") var externalId: String? = null,
    @SerializedName("id") var id: Int? = null,
    @SerializedName("latest_snapshot_id") var snapshotId: String? = null,
    @SerializedName("meta_keywords") var metaKeywords: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("test_detail") var testDetails: TestDetailApiModelApi? = null,
    @SerializedName("updated_at") var updatedAt: Long? = null,
    @SerializedName("updated_by") var updatedBy: String? = null,
)
