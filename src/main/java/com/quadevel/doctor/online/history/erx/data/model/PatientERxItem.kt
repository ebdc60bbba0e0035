package com.quadevel.doctor.online.history.erx.data.model

/**
 * Domain model representing a single eRx record.
 *
 * @property validationId external id of the prescription validation.
 * @property createdAt creation time of the prescription validation.
 * @property status "APPROVED" or "REJECTED".
 * @property patientName name of the patient.
 */
data class PatientERxItem(
    val validationId: String,
    val createdAt: Long,
    val status: String,
    val patientName: String,
)
