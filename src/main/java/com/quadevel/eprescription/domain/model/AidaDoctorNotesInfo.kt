/*
 * Recommendation content carrying AIDA note details: symptoms, consultation brief and advice.
 */
package com.quadevel.eprescription.domain.model

class AidaDoctorNotesInfo : RecommendationContent() {
    var symptoms: List<String>? = null
    var consultationBrief: String? = null
    var advice: String? = null
    /**
     * Replaces all three fields at once; null arguments overwrite existing values with null.
     */
    fun setAidaNotesInfo(
        symptoms: List<String>?,
        consultationBrief: String?,
        advice: String?
    ) {
        this.symptoms = symptoms
        this.consultationBrief = consultationBrief
        this.advice = advice
    }
}
