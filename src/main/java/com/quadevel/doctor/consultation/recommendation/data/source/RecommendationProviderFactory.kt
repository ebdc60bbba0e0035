/*
 * Keeps one process-wide list of ten recommendation providers, built on first use, and looks
 * providers up by the type each reports. Both public methods go through
 * getRecommendationProviders, so the list is filled before any lookup reads it, and later calls
 * reuse the same instances.
 */
package com.quadevel.doctor.consultation.recommendation.data.source

import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.recommendationProviders.DoctorNotesRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.DoctorReferralRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.FollowUpRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.HealthAssessmentProvider
import com.quadevel.eprescription.data.recommendationProviders.LabTestReferralRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.PrescriptionRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.ProductRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.PvtPracticeConsultationFeeProvider
import com.quadevel.eprescription.data.recommendationProviders.RestRecommendationProvider
import com.quadevel.eprescription.data.recommendationProviders.TestRecommendationProvider
import com.quadevel.eprescription.interfaces.IRecommendationProvider

object RecommendationProviderFactory {

    /**
     * Shared by every caller for the life of the process; it stays empty until the first call to
     * getRecommendationProviders and is only ever appended to in this object.
     */
    private val recommendationProviders = ArrayList<IRecommendationProvider>()

    /**
     * Scans the filled list, comparing each provider's getType with type. The first match wins, so
     * list order decides between providers reporting the same type, and null comes back when none
     * match.
     */
    fun getProviderByType(type: RecommendationType): IRecommendationProvider? {
        for (recommendation in getRecommendationProviders()) {
            if (recommendation.getType() == type)
                return recommendation
        }
        return null
    }

    // Providers are created on first access and reused afterwards
    fun getRecommendationProviders(): List<IRecommendationProvider> {
        // Emptiness is the only fill check, so the ten adds below run once; afterwards the list is
        // non-empty and is returned as is.
        if (recommendationProviders.isEmpty()) {
            recommendationProviders.add(DoctorNotesRecommendationProvider())
            recommendationProviders.add(PrescriptionRecommendationProvider())
            recommendationProviders.add(DoctorReferralRecommendationProvider())
            recommendationProviders.add(FollowUpRecommendationProvider())
            recommendationProviders.add(RestRecommendationProvider())
            recommendationProviders.add(TestRecommendationProvider())
            recommendationProviders.add(PvtPracticeConsultationFeeProvider())
            recommendationProviders.add(HealthAssessmentProvider())
            recommendationProviders.add(
                LabTestReferralRecommendationProvider())
            recommendationProviders.add(
                ProductRecommendationProvider()
            )
        }
        // Hands out the backing list itself, typed as a read-only List, not a copy.
        return recommendationProviders
    }

}
