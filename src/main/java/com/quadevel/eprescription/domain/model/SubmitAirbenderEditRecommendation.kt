/*
 * Holds the recommendation type and the mini-consultation flag. The single constructor sets both,
 * and both stay mutable afterwards.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.constants.RecommendationType

class SubmitAirbenderEditRecommendation {
    var recommendationType: RecommendationType
    var isMiniConsultation: Boolean

    constructor(recommendationType: RecommendationType, isMiniConsultation: Boolean) {
        this.recommendationType = recommendationType
        this.isMiniConsultation = isMiniConsultation
    }
}
