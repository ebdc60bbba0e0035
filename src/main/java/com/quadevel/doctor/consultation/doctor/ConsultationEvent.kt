/*
 * Consultation states from IDLE to CLOSED, with each constant's ordinal set by its order.
 */
package com.quadevel.doctor.consultation.doctor

enum class ConsultationEvent{
    IDLE,
    REC_DN_SENT,
    REC_MR_SENT,
    REC_DR_SENT,
    REC_FU_SENT,
    COMPLETED,
    CLOSED
}
