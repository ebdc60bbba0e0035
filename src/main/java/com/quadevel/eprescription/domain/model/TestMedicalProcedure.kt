/*
 * One page of test results as recommendation content, with hit count and next-page flag.
 */
package com.quadevel.eprescription.domain.model

data class TestMedicalProcedure(
    var totalHits: Int? = null,
    var nextPage: Boolean,
    var testMedicalResults: List<TestMedicalResult>
) : RecommendationContent()
