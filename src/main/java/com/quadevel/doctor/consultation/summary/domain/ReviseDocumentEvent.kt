/*
 * Immutable event pairing a recommendation type with the consultation id it applies to.
 */
package com.quadevel.doctor.consultation.summary.domain

import com.quadevel.eprescription.constants.RecommendationType

data class ReviseDocumentEvent(
    val recommendationType: RecommendationType,
    val consultationId: String
)
