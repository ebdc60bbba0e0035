/*
 * Converts a consultation's lab package referrals into eprescription domain models.
 * toLabTestReferralInfo reads the consultation notes, takes the note from the first package only,
 * and maps every package through toLabTestReferralPackageModel with the same case and patient ids.
 */
@file:JvmName("LabPackageReferralKt")

package com.quadevel.doctor.consultation.data.model.network

import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.LabTestReferralPackageModel

fun ConsultationDetail.Consultation.toLabTestReferralInfo(): LabTestReferralInfo {

    // Null ids become empty strings so the per-package mapper, which takes non-null ids, can
    // always be called.
    val mCaseId = consultationId ?: ""
    val mPatientId = patientId ?: ""
    // When notes or the referral list are null or empty, the note is null; packages also stay null
    // when the list is null.
    val labTestReferalNote = consultationNotes?.labPackageReferral?.firstOrNull()?.note
    val labTestReferalReqId = consultationNotes?.labReferralDocument?.referralId

    val testInfoPackage = consultationNotes?.labPackageReferral?.map { it.toLabTestReferralPackageModel(mCaseId, mPatientId) }

    return LabTestReferralInfo(patientId = mPatientId, referralId = labTestReferalReqId, labReferralNotes = labTestReferalNote, packages = testInfoPackage)
}

/**
 * Copies only the name, count and inventory type; ids, snapshot ids, note and createdAt are
 * dropped.
 */
fun LabPackageReferral.toLabTestReferralPackageModel(consultationId: String, patientId: String): LabTestReferralPackageModel =
    LabTestReferralPackageModel(consultationId = consultationId, patientId = patientId, packageName = this.packageName, testCount = testCount, inventoryType = inventoryType)
