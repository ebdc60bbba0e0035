/*
 * Converts a stored LabReferralEntity into the domain LabTestReferralPackageModel. JvmName sets
 * the Java class name that holds this top-level function.
 */
@file:JvmName("LabReferralEntityKt")

package com.quadevel.eprescription.presentation.compose.lab.referral.room

import com.quadevel.eprescription.domain.model.LabTestReferralPackageModel

/**
 * Copies every entity field except id. The entity's inventory property becomes inventoryType in
 * the model.
 */
fun LabReferralEntity.toPackageModel() : LabTestReferralPackageModel {
    return LabTestReferralPackageModel(
        consultationId = this.consultationId,
        patientId = this.patientId,
        packageSnapshotId = this.packageSnapshotId,
        testSnapshotId = this.testSnapshotId,
        testSnapshotIds = this.testSnapshotIds,
        slug = this.slug,
        packageId = this.packageId,
        packageName = this.packageName,
        testName = this.testName,
        testCount = this.testCount,
        testIds = this.testIds,
        ivTestId = this.ivTestId,
        isTest = this.isTest,
        isRecommended = this.isRecommended,
        slaUnit = this.slaUnit,
        slaValue = this.slaValue,
        inventoryType = this.inventory
    )
}
