/*
 * Holds one consultation's revise-verification result: doctor, patient, note type, status, expiry
 * time and an untyped reject reason.
 */
package com.quadevel.doctor.consultation.data.model.network

data class ApiReviseVerificationResponse(
    val consultation_id: String,
    val doctor: Doctor,
    val expired_time: Long,
    val note_type: String,
    val patient: Patient,
    val reject_reason: Any,
    val status: String
)
