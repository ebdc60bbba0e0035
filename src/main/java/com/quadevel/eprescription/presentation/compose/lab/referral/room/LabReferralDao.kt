/*
 * Declares the Room queries on the LabReferral table, each one limited to a single
 * consultation_id. Tests and packages share the table, and queries separate them with the is_test
 * flag and the snapshot-id columns. Single-row lookups use LIMIT 1 and return null when nothing
 * matches. The matching deletes remove every row that fits. Inserts replace on conflict.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LabReferralDao {
    @Query("SELECT * FROM LabReferral WHERE consultation_id = :consultationId")
    fun fetchReferrals(consultationId: String): List<LabReferralEntity>

    /**
     * Because test_count != 1 is NULL for a NULL test_count, rows with test_count 1 or NULL are
     * both left out, while 0, 2 and up pass. By default, only rows whose is_recommended is false
     * are returned.
     */
    @Query("SELECT * FROM LabReferral WHERE consultation_id = :consultationId AND test_count != 1 AND test_snapshot_id = '' AND is_recommended = :isRecommended")
    fun fetchAllPackages(consultationId: String, isRecommended: Boolean = false): List<LabReferralEntity>

    @Query("SELECT COUNT(id) FROM LabReferral WHERE consultation_id = :consultationId")
    fun countReferrals(consultationId: String): Int

    /**
     * Removes every referral row of the consultation.
     */
    @Query("DELETE FROM LabReferral WHERE consultation_id = :consultationId")
    fun deleteByConsultationId(consultationId: String)
    /**
     * The isRecommended argument is compared with is_test, not is_recommended. Its default of true
     * selects test rows.
     */
    @Query("SELECT * FROM LabReferral WHERE consultation_id = :consultationId AND package_snapshot_id = '' AND is_test = :isRecommended")
    fun fetchAllTests(consultationId: String, isRecommended: Boolean = true): List<LabReferralEntity>

    /**
     * With several matching rows, LIMIT 1 without ORDER BY returns whichever row SQLite reads
     * first.
     */
    @Query("SELECT * FROM LabReferral WHERE consultation_id = :consultationId AND test_snapshot_id = :testId AND is_test = :isTest LIMIT 1")
    fun fetchTest(consultationId: String, testId: String, isTest: Boolean = true): LabReferralEntity?
    @Query("DELETE FROM LabReferral WHERE consultation_id = :consultationId AND test_snapshot_id = :testId AND is_test = :isTest")
    fun deleteTest(consultationId: String, testId: String, isTest: Boolean = true)
    /**
     * A row whose id or id plus consultation_id already exists replaces the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReferrals(vararg lablels: LabReferralEntity)
    @Query("SELECT * FROM LabReferral WHERE consultation_id = :consultationId AND package_snapshot_id = :packageId AND is_test = :isTest LIMIT 1")
    fun fetchPackage(consultationId: String, packageId: String, isTest: Boolean = false): LabReferralEntity?

    @Query("SELECT EXISTS(SELECT 1 FROM LabReferral WHERE consultation_id = :consultationId AND (package_snapshot_id = :packageId OR test_snapshot_id = :testId) AND is_test = :isTest)")
    fun existsTest(consultationId: String, packageId: String?, testId: String?, isTest: Boolean): Boolean

    /**
     * Unlike fetchPackage, this removes every matching row, not just one.
     */
    @Query("DELETE FROM LabReferral WHERE consultation_id = :consultationId AND package_snapshot_id = :packageId AND is_test = :isTest")
    fun deletePackage(consultationId: String, packageId: String, isTest: Boolean = false)
}
