/*
 * One past consultation; patientName defaults to empty and doctorConsultationCreatedAt to null
 * when not given.
 */
package com.quadevel.doctor.consultationHistory.domain.model

class PatientHistoryConsultation(
    val consultationType: String,
    val consultationId: String,
    val createdAt: Long,
    val updatedAt: Long,
    val conversationId: String,
    val patientName:String ="",
    val doctorConsultationCreatedAt:Long?= null
)
