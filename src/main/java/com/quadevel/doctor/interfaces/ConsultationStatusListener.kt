package com.quadevel.doctor.interfaces

/**
 * The state of the offline consultation in progress, as the consultation steps report and ask it.
 */
interface ConsultationStatusListener {
    fun isConsultationOngoing(): Boolean
    fun hasActiveConsultation(): Boolean
    fun onConsultationCreated(consultationId: String, consultationStartTime: String)
}
