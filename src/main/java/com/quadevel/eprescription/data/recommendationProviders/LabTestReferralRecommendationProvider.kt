/*
 * Handles the lab test referral recommendation type by passing each operation to the Prescription
 * entry point or to the prescription repository. Save and compose create a record through
 * Prescription.createRecord, display opens the consultation summary, and removal finishes the
 * consultation. Each of these actions needs the context stored in PrescriptionConfig and does
 * nothing when that context is null. Reads go through a repository built lazily on first use; when
 * it is null they return an empty Recommendation or an empty MutableLiveData.
 */
package com.quadevel.eprescription.data.recommendationProviders

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.interfaces.IRecommendationProvider

/**
 * Provides functionality to work with recommendation of lab_test_referral.
 */
internal class LabTestReferralRecommendationProvider : IRecommendationProvider {

    /**
     * Built on first access from whatever context PrescriptionConfig holds at that moment. The
     * result, null included, is then kept for the life of this provider, so a context set later is
     * not picked up.
     */
    val prescriptionRepository by lazy {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)
    }

    override fun getType() = RecommendationType.LAB_TEST_REFERRAL

    /**
     * Removal here ends the consultation through Prescription.finishConsultation rather than
     * deleting a stored record.
     */
    override fun removeRecommendation(consultationId: String, validationId: String?) {
        Prescription.finishConsultation(consultationId)
    }

    override fun saveRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMiniConsultation: Boolean,
        symptoms: String?,
        recommendedActions: String?,
        notes: String?,
        primaryDiagnosisText: String?,
        secondaryDiagnosisCode: ArrayList<String>?,
        validationId: String?
    ) {
        // This is the same call as composeRecommendation except for originSource. A null
        // recommendedActions becomes an empty string.
        PrescriptionConfig.getInstance().context
            ?.let { application ->
                Prescription.createRecord(
                    consultationId = consultationId,
                    primaryDiagnosisCode = primaryDiagnosisCode,
                    application = application,
                    primaryDiagnosisText = recommendedActions ?: "",
                    originSource = "recommendation_update_flow"
                )
            } ?: return
    }

    /**
     * When the repository is null, this returns an empty Recommendation instead of throwing.
     */
    override fun fetchRecommendation(consultationId: String, validationId: String?): Recommendation =
        prescriptionRepository?.getRecommendation(consultationId = consultationId) ?: Recommendation()

    override fun composeRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMiniConsultation: Boolean,
        symptoms: String?,
        recommendedActions: String?,
        notes: String?,
        primaryDiagnosisText: String?,
        secondaryDiagnosisCode: ArrayList<String>?,
        validationId: String?
    ) {
        PrescriptionConfig.getInstance().context
            ?.let { application ->
                Prescription.createRecord(
                    consultationId = consultationId,
                    primaryDiagnosisCode = primaryDiagnosisCode,
                    application = application,
                    primaryDiagnosisText = recommendedActions ?: "",
                    originSource = "recommendation_compose_flow"
                )
            } ?: return
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, validationId: String?) {
        PrescriptionConfig.getInstance().context
            ?.let { application ->
                Prescription.openConsultationSummary(consultationId = consultationId, application = application)
            } ?: return
    }

    /**
     * The fallback MutableLiveData is new on each call and has no value, so observers of it
     * receive nothing.
     */
    override fun observeRecommendation(consultationId: String, validationId: String?): MutableLiveData<Recommendation> =
        prescriptionRepository?.getRecommendationLiveData(consultationId = consultationId) ?: MutableLiveData()
}
