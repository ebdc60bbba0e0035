package com.quadevel.doctor.consultation.summary.model

/**
 * Enum representing different document generation states.
 */
enum class DocumentGenerationState {
    /**
     * No document generation in progress.
     */
    IDLE,
    
    /**
     * Notes generation in progress.
     */
    GENERATING_NOTES,
    
    /**
     * Prescription generation in progress.
     */
    GENERATING_PRESCRIPTION,
    
    /**
     * Doctor referral generation in progress.
     */
    GENERATING_DOCTOR_REFERRAL
}
