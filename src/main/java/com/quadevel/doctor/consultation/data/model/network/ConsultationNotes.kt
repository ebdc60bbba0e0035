/*
 * Gson-mapped holder for a consultation's notes, grouping four optional lists under snake_case
 * JSON keys: doctor notes, medical recommendations, prescriptions and referrals.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.DoctorReferralStringifiedApi
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation

/**
 * Every field is a nullable var that defaults to null, so a missing list stays null rather than
 * empty, and callers must null-check it before use.
 */
data class ConsultationNotes(
        /* Doctor notes structured data */
        @SerializedName("doctor_note") var doctorNote: List<DoctorNote>? = null,
        /* Doctor's medical recommendations */
        @SerializedName("medical_recommendation")
        var medicalRecommendation: List<MedicalRecommendation>? = null,
        /* Prescription structured data */
        @SerializedName("prescription") var prescription: List<PrescriptionConsultation.ConsultationNotes.Prescription>? = null,
        /* Referral structured data */
        @SerializedName("referral") var referral: List<DoctorReferralStringifiedApi>? = null
)
