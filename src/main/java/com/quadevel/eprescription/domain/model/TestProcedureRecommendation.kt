/*
 * Recommendation content holding a replaceable, nullable test result and optional notes.
 */
package com.quadevel.eprescription.domain.model

data class TestProcedureRecommendation (
    var testMedicalResult: TestMedicalResult?,
    val notes: String?
) : RecommendationContent()
