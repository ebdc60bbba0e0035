/*
 * Recommendation content for a health assessment identified by key and URL, with display text and
 * doctor details; every field starts null.
 */
package com.quadevel.eprescription.domain.model

class HealthAssessmentRequest : RecommendationContent() {
    var assessmentKey: String? = null
    var assessmentUrl: String? = null
    var description: String? = null
    var doctorId: String? = null
    var doctorNote: String? = null
    var icon: String? = null
    var title: String? = null // title for the health assessment
}
