/*
 * Bundles the consultation detail, history and approval flags, timing, prescription image and
 * patient-profile edit state and listener that the AIDA assessment documents are rendered from.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail

data class AidaAssessmentDocumentsData(
    val consultationDetail: ConsultationDetail?,
    val isHistory: Boolean,
    val isApproved: Boolean?,
    val startTime: String?,
    val isFromValidation: Boolean,
    val prescriptionImageUrl: String?,
    val patientProfileEditState: SummaryViewModel.PatientProfileEditState,
    val patientProfileEditListener: PatientProfileEditListener?
)
