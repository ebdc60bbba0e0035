package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.constants.RecommendationType

/**
 * Every field starts as null, so each one must be checked before use.
 */
class Recommendation {
    // record id of the recommendation
    var recordId: String? = null

    // type of Recommendation
    var recommendationType: RecommendationType? = null

    // issuer of prescription
    var prescriptionIssuer: PrescriptionIssuer? = null

    // acquirer of recommendation
    var prescriptionAcquirer: PrescriptionAcquirer? = null

    // Detailed Recommendation content
    var recommendationContent: RecommendationContent? = null
}
