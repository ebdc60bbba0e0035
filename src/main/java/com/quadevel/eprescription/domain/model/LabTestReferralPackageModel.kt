/*
 * Holds one lab test or test package referral for a consultation as a plain value type, with
 * snapshot, identifier, naming, count and turnaround fields.
 */
package com.quadevel.eprescription.domain.model

/**
 * Only consultationId must be given; nullable strings default to empty rather than null, counts to
 * zero, and both flags to false.
 */
data class LabTestReferralPackageModel(
    val consultationId: String,
    val patientId: String? = "",
    val packageSnapshotId: String? = "",
    val testSnapshotId: String? = "",
    val testSnapshotIds: String? = "",
    val slug: String? = "",
    val packageId: String? = "",
    val packageName: String? = "",
    val testName: String? = "",
    val testCount: Int? = 0,
    val testIds: String? = "",
    val ivTestId: String? = "",
    val isTest: Boolean = false,
    val isRecommended: Boolean = false,
    val slaUnit: String? = "",
    val slaValue: Int?=0,
    val inventoryType: String? = ""
)
