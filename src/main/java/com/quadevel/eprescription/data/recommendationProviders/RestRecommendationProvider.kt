/*
 * Supplies the rest-letter recommendation type, whose content is an exported record and a PDF
 * rather than an editable screen. Saving funnels into composing, which exports the consultation
 * record through Prescription, and displaying opens the consultation's prescription PDF. Reading
 * and observing go through the prescription repository, which is built lazily on first use from
 * the configured context. Removing passes the consultation to Prescription.viewConsultation.
 */
package com.quadevel.eprescription.data.recommendationProviders

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionApi
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.interfaces.IRecommendationProvider

class RestRecommendationProvider : IRecommendationProvider {
    /**
     * Built once, on first access, from the context PrescriptionConfig holds at that moment.
     * Kotlin's lazy caches even a null result, so a repository that is missing then stays missing
     * for this provider.
     */
    val prescriptionRepository: PrescriptionRepository? by lazy { createPrescriptionRepository() }

    private fun createPrescriptionRepository(): PrescriptionRepository? =
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)

    override fun removeRecommendation(consultationId: String, recommendationId: String?) {
        // recommendationId is not used
        Prescription.viewConsultation(consultationId)
    }

    override fun saveRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        flag: Boolean,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        fourthText: String?,
        items: ArrayList<String>?,
        recommendationId: String?
    ) {
        // Saving is composing with flag forced to false; the other arguments pass through
        // unchanged.
        composeRecommendation(
            consultationId,
            primaryDiagnosisCode,
            false,
            firstText,
            secondText,
            thirdText,
            fourthText,
            items,
            recommendationId
        )
    }

    override fun fetchRecommendation(
        consultationId: String,
        recommendationId: String?
    ): Recommendation {
        // recommendationId is not used
        return prescriptionRepository?.getRecommendationForUser(consultationId)
                ?: Recommendation()
    }

    override fun composeRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        flag: Boolean,
        firstText: String?,
        secondText: String?,
        thirdText: String?,
        fourthText: String?,
        items: ArrayList<String>?,
        recommendationId: String?
    ) {
        // Without a context the export is skipped silently.
        val context = PrescriptionConfig.getInstance().context ?: return
        // recommendationId is not used
        Prescription.exportRecord(consultationId, context)
    }

    override fun getType(): RecommendationType = RecommendationType.REST_LETTER

    override fun displayRecommendation(
        consultationId: String,
        bundle: Bundle,
        recommendationId: String?
    ) {
        // recommendationId is not used
        PrescriptionApi.getInstance().openPrescriptionPdf(consultationId, PrescriptionConfig.getInstance().context?:return)
    }

    override fun observeRecommendation(
        consultationId: String,
        recommendationId: String?
    ): MutableLiveData<Recommendation> {
        // recommendationId is not used
        return prescriptionRepository?.getRecommendationLiveDataFor(consultationId)
                ?: MutableLiveData()
    }
}
