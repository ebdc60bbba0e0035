/*
 * Turns a consultation response, made of consultation, doctor and patient parts, into a
 * PrescriptionRecord. toPrescriptionRecord builds record details from the prescriptions in the
 * consultation notes. When there are none, it uses the highest-revision product recommendation
 * instead. It then gathers medical and product recommendations as prescription info. The patient,
 * the consulted patient taken from the consultation attributes, and the doctor are each mapped
 * separately, and start and end times are copied from the consultation. The toRecordDetail
 * extension fills missing numeric fields with zero.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.network.model.MedicalRecommendation

class MedicalRecommendationDetail {

    @SerializedName("consultation")
    @JvmField
    var consultation: PrescriptionConsultation? = null

    @SerializedName("doctor")
    @JvmField
    var doctor: Doctor? = null

    @SerializedName("patient")
    @JvmField
    var patient: Patient? = null

    /**
     * Returns null when the attributes are missing or the consulted name is blank; an age that is
     * absent or not an integer becomes -1, so "3a" gives -1 while "30" gives 30.
     */
    private fun mapConsultedPatientAcquirer(): PrescriptionAcquirer? {
        val attrs = consultation?.attributes ?: return null
        val consultedPatientName = attrs.consultedPatientName
        if (consultedPatientName.isNullOrBlank()) return null
        return PrescriptionAcquirer().apply {
            name = attrs.consultedPatientName
            gender = attrs.consultedPatientGender
            age = attrs.consultedPatientAge?.toIntOrNull() ?: -1
            weight = attrs.consultedPatientWeight
        }
    }

    fun toPrescriptionRecord(): PrescriptionRecord {
        val mPrescription = PrescriptionRecord()
        val mRecordDetailList = ArrayList<PrescriptionRecord.RecordDetail>()
        consultation?.consultationNotes?.prescription?.forEach { prescription ->
            mRecordDetailList.add(prescription.toRecordDetail())
        }

        // Without prescriptions, fall back to the product recommendation with the highest revise version
        if (mRecordDetailList.isEmpty()) {
            // A null revise version counts as 0; on ties maxByOrNull keeps the first entry, and an
            // empty list yields null, so no detail is added.
            consultation?.consultationNotes?.productRecommendation?.let { recommendationList ->
                val maxVersionRecommendation = recommendationList.maxByOrNull { it.reviseVersion ?: 0 }
                maxVersionRecommendation?.toRecordDetail()?.let {
                    mRecordDetailList.add(it)
                }
            }
        }
        mPrescription.recordDetails = mRecordDetailList

        val prescriptionInfoList = ArrayList<PrescriptionInfo>()
        consultation?.consultationNotes?.medicalRecommendation?.forEach { prescription ->
            prescriptionInfoList.add(prescription.toPrescriptionInfo())
        }
        // Product recommendations are added here even when one of them already served as the
        // record detail fallback above.
        consultation?.consultationNotes?.productRecommendation?.forEach { prescription ->
            prescriptionInfoList.add(prescription.toPrescriptionInfo())
        }
        mPrescription.prescriptionInfoList = prescriptionInfoList
        mPrescription.prescriptionAcquirer = patient?.toPrescriptionAcquirer()
        mPrescription.consultedPatientAcquirer = mapConsultedPatientAcquirer()
        mPrescription.prescriptionIssuer = doctor?.toPrescriptionIssuer()
        consultation?.let { consultation ->
            mPrescription.startTime = consultation.startTime
            mPrescription.endTime = consultation.endTime
        }
        return mPrescription
    }
}

/**
 * Null expiry value, expiry date and revise version default to 0; every other field is copied as
 * it is, nulls included.
 */
internal fun MedicalRecommendation.toRecordDetail(): PrescriptionRecord.RecordDetail =
    PrescriptionRecord.RecordDetail().also {
        it.id = productId
        it.type = type
        it.expiryTimeValue = expiryTimeValue ?: 0
        it.expiryTimeUnit = expiryTimeUnit
        it.expiryDate = expiryDate ?: 0
        it.status = status
        it.reason = reason
        it.reviseVersion = reviseVersion ?: 0
        it.createdAt = createdAt
    }
