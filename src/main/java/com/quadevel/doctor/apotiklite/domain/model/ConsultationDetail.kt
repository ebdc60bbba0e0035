package com.quadevel.doctor.apotiklite.domain.model

/**
 * pojo representation of consultation details
 *
 */
class ConsultationDetail {

    var consultationId: String? = null
    var patiendEntityId: String? = null
    var patientId: String? = null
    var medicalRecommendationList: List<MedicalRecommendation>? = null

    /**
     * method to check if only EPS recommendations are present
     *
     * @return true if ePrescription only or no recommendation is present
     */
    /** Details without a consultation id can't start a cart. */
    fun isInvalid(): Boolean = consultationId.isNullOrEmpty()

    val isEpsOnly: Boolean
        get() {
            // No list, or an empty one, counts as EPS-only.
            if (medicalRecommendationList == null) {
                return true
            }
            if (medicalRecommendationList!!.isEmpty()) {
                return true
            }
            for (medicalRecommendation in medicalRecommendationList!!) {
                // A null type fails the check; contains is a case-sensitive substring test, so
                // "EPS_X" passes but "eps" does not.
                if (medicalRecommendation.type == null || !medicalRecommendation.type!!.contains("EPS")) {
                    return false
                }
            }
            return true
        }
}
