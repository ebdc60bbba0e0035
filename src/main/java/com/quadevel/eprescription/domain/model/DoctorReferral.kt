/*
 * Referral content with doctor, specialist and notes; isReviewed defaults to true.
 */
package com.quadevel.eprescription.domain.model

data class DoctorReferral(
    var doctor: Doctor?,
    var specialist: Specialist?,
    var notes: String,
    var generatedByAida: Boolean?,
    var isReviewed: Boolean? = true
) : RecommendationContent()
