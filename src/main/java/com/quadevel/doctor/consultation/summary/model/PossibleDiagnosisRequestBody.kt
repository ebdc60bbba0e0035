package com.quadevel.doctor.consultation.summary.model

/**
 * Request body carrying a possible diagnosis.
 */
data class PossibleDiagnosisRequestBody(
    val possibleDiagnosis: String
)
