package com.quadevel.doctor.consultation.summary.presentation

/**
 * Data class for tracking doctor sends recommendation analytics.
 */
data class TrackDoctorSendsRecommendationModel(

    val componentType: String,
    val doctorId: String,
    val doctorName: String,
    val patientRelationship: String,
    val patientName: String,
    val consultationFee: Double,
    val referredSpeciality: String,
    val referredProcedure: String,
    val consultationId: String,
    val doctorSpeciality: String,
    val reviseVersion: Int,
    val timeSinceIssuance: String,
)
