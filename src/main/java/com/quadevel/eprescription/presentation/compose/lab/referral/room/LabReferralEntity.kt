/*
 * Maps one row of the LabReferral table. The same class stores both lab tests and lab packages,
 * which are told apart by isTest. Most columns are nullable and default to empty strings or 0.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index covers the pair of id and consultation_id, on top of the primary key on id.
 */
@Entity(
    tableName = "LabReferral",
    indices = [Index(value = ["id","consultation_id"], unique =true)]
)
data class LabReferralEntity(
    @PrimaryKey val id: Int = 0,
    @ColumnInfo(name = "consultation_id") val consultationId: String,
    @ColumnInfo(name = "patient_id") val patientId: String? = "",
    @ColumnInfo(name = "package_snapshot_id") val packageSnapshotId: String? = "",
    @ColumnInfo(name = "test_snapshot_id") val testSnapshotId: String? = "",
    @ColumnInfo(name = "test_snapshot_ids") val testSnapshotIds: String? = "",
    @ColumnInfo(name = "slug") val slug: String? = "",
    @ColumnInfo(name = "package_id") val packageId: String? = "",
    @ColumnInfo(name = "package_name") val packageName: String? = "",
    @ColumnInfo(name = "test_name") val testName: String? = "",
    @ColumnInfo(name = "test_count") val testCount: Int? = 0,
    @ColumnInfo(name = "test_ids") val testIds: String? = "",
    @ColumnInfo(name = "iv_test_id") val ivTestId: String? = "",
    @ColumnInfo(name = "is_test") val isTest: Boolean = false,
    @ColumnInfo(name = "is_recommended") val isRecommended: Boolean = false,
    @ColumnInfo(name = "sla_unit") val slaUnit: String? = "",
    @ColumnInfo(name = "sla_value") val slaValue: Int? = 0,
    @ColumnInfo(name = "inventory_type") val inventory: String? = ""
)
