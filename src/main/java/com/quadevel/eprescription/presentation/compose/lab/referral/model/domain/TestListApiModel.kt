/*
 * Represents one entry of PackageDetails.tests, pairing list-level status, keywords and snapshot
 * id with a nested TestDetailApiModel that holds the descriptive text.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.domain

data class TestListApiModel(
    var createdAt: Long? = null,
    var createdBy: String? = null,
    var externalId: String? = null,
    var id: Int? = null,
    var metaKeywords: String? = null,
    var status: String? = null,
    var testDetails: TestDetailApiModel? = null,
    var updatedAt: Long? = null,
    var updatedBy: String? = null,
    var testSnapshotId: String? = null
)
