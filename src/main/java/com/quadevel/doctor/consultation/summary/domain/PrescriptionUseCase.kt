/*
 * Contract for submitting a consultation's prescription list, where both the consultation id and
 * the list may be null.
 */
package com.quadevel.doctor.consultation.summary.domain

import com.quadevel.eprescription.domain.model.PrescriptionInfo

interface PrescriptionUseCase {
    fun submitPrescription(
        consultationId: String?,
        prescriptionInfoList: List<PrescriptionInfo>?,
        dcConsultationParentCategory: String
    )
}
