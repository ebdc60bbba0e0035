/*
 * Bundles the inputs for a recommendation request: its type, the primary diagnosis code and
 * optional name, a mini-consultation flag, and optional form, category, treatment and benefit
 * details.
 */
package com.quadevel.doctor.consultation.summary.domain

import com.quadevel.eprescription.constants.RecommendationType

data class RecommendationParams(
    val type: RecommendationType,
    val primaryDiagnosisCode: String,
    val miniConsultation: Boolean,
    val formGroupSubmissionId: String?,
    val primaryDiagnosisName: String?,
    val dcCategoryDetail: String?,
    val dcTreatmentDetails: String?,
    val treatmentBenefits: java.util.ArrayList<String>?
)
