/*
 * Gson-mapped single test inside a package response, with nullable fields defaulting to null, so
 * absent keys stay null; the package model reads its ids and detail name.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class Test (
    @SerializedName("external_id") var externalId : String? = null,
    @SerializedName("status") var status : String? = null,
    @SerializedName("meta_keywords") var metaKeywords : String? = null,
    @SerializedName("test_detail") var testDetail : TestDetails? = null,
    @SerializedName("latest_snapshot_id") var latestSnapshotId : String? = null
)
