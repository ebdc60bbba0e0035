/*
 * Holds a lab test referral with its packages as one kind of RecommendationContent.
 */
package com.quadevel.eprescription.domain.model

data class LabTestReferralInfo(
    var patientId: String? = null,
    var referralId: String? = null,
    var labReferralNotes: String? = null,
    var packages: List<LabTestReferralPackageModel>? = null
) : RecommendationContent()
