/*
 * Holds a validation's rejection and failure reasons, each null when absent.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

data class ValidationAttributes(
    val rejectionReason: String? = null,
    val failureReason: String? = null,
)
