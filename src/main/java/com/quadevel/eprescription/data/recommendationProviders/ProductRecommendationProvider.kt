/*
 * Handles product recommendations with the same Prescription calls used for prescriptions, always
 * with isOnlineDisabled set to true. Before acting, compose asks the PrescriptionConfig network
 * client for recommended templates and display requests the prescription detail. In both cases the
 * response is not read, so success, failure and a missing client all lead to the same next step.
 * Writes go through Prescription.submitConsultation in startProductFlow, and display goes through
 * Prescription.startPrescription. Remove, fetch and observe key on validationId when it is
 * non-null, else on consultationId.
 */
package com.quadevel.eprescription.data.recommendationProviders

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.interfaces.IRecommendationProvider
import timber.log.Timber

/**
 * Provides functionality to work with recommendation of products.
 */
internal class ProductRecommendationProvider : IRecommendationProvider {

    /**
     * Built lazily from the PrescriptionConfig context at first access and then kept, null
     * included. A null repository makes fetch and observe return empty values.
     */
    private val prescriptionRepository by lazy {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)
    }

    override fun getType() = RecommendationType.PRODUCT_RECOMMENDATION

    /**
     * Fixes primaryDiagnosisText and referralType to "online" and isOnlineDisabled to true.
     * Callers fill isBackAllowed from isMiniConsultation, and it is forwarded as
     * submitConsultation's isMiniConsultation. Nothing happens without a context.
     */
    private fun startProductFlow(
        consultationId: String,
        primaryDiagnosisCode: String,
        isBackAllowed: Boolean
    ) {
        PrescriptionConfig.getInstance().context
            ?.let { application ->
                Prescription.submitConsultation(
                    application = application,
                    consultationId = consultationId,
                    primaryDiagnosisCode = primaryDiagnosisCode,
                    primaryDiagnosisText = "online",
                    isMiniConsultation = isBackAllowed,
                    isOnlineDisabled = true,
                    referralType = "online"
                )
            } ?: return
    }

    /**
     * Always opens with back navigation allowed and isOnlineDisabled true, and passes the caller's
     * bundle through unchanged. It is skipped without a context.
     */
    private fun showProductPrescription(
        consultationId: String,
        bundle: Bundle
    ) {
        PrescriptionConfig.getInstance().context
            ?.let { application ->
                Prescription.startPrescription(
                    application = application,
                    consultationId = consultationId,
                    isBackAllowed = true,
                    bundle = bundle,
                    isOnlineDisabled = true
                )
            } ?: return
    }

    override fun removeRecommendation(consultationId: String, validationId: String?) {
        // Resets under validationId when it is non-null, with no validity check.
        Prescription.resetRecord(consultationId = validationId ?: consultationId)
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
        // Save goes straight to the product flow, without the template request that compose makes
        // first.
        startProductFlow(
            consultationId = (validationId ?: consultationId),
            primaryDiagnosisCode = primaryDiagnosisCode,
            isBackAllowed = isMiniConsultation
        )
    }

    /**
     * Uses the same repository call as prescriptions, but with isOnlineDisabled true.
     */
    override fun fetchRecommendation(consultationId: String, validationId: String?): Recommendation =
        prescriptionRepository?.getPrescriptionRecommendation(
            consultationId = validationId ?: consultationId,
            isOnlineDisabled = true
        ) ?: Recommendation()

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
        // Templates are requested with the diagnosis code and the plain consultationId, while the
        // flow that follows uses validationId when it is non-null. For validationId "v1" and
        // consultationId "c1", templates are fetched for "c1" and the flow is submitted for "v1".
        // When this call yields null, as with no network client, the flow starts at once.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchRecommendedTemplates(
            primaryDiagnosisCode,
            consultationId,
            object : IPrescriptionNetworkCallback<List<RecommendedTemplate>> {
                override fun onSuccess(response: List<RecommendedTemplate>) {
                    startProductFlow(
                        consultationId = validationId ?: consultationId,
                        primaryDiagnosisCode = primaryDiagnosisCode,
                        isBackAllowed = isMiniConsultation
                    )
                }

                override fun onFailure(t: Throwable) {
                    // The flow still continues after logging, so a failed template request does
                    // not block the consultation.
                    Timber.e(t, "fetchRecommendedTemplates failed for consultation $consultationId")
                    startProductFlow(
                        consultationId = (validationId ?: consultationId),
                        primaryDiagnosisCode = primaryDiagnosisCode,
                        isBackAllowed = isMiniConsultation
                    )
                }
            }
        ) ?: startProductFlow(
            consultationId = (validationId ?: consultationId),
            primaryDiagnosisCode = primaryDiagnosisCode,
            isBackAllowed = isMiniConsultation
        )
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, validationId: String?) {
        // Detail is requested and the screen is opened by validationId when present, else by
        // consultationId. The response is not read, so success, failure and a missing network
        // client all end in the same screen.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.getPrescriptionDetail(
            prescriptionId = validationId ?: consultationId,
            prescriptionResponseApiCallback = object : IPrescriptionNetworkCallback<PrescriptionRecord> {
                override fun onSuccess(response: PrescriptionRecord) {
                    showProductPrescription(
                        consultationId = validationId ?: consultationId,
                        bundle = bundle
                    )
                }

                override fun onFailure(t: Throwable) {
                    // The log names consultationId even when the screen is opened by validationId.
                    Timber.e(t, "getPrescriptionDetail failed for consultation $consultationId")
                    showProductPrescription(
                        consultationId = validationId ?: consultationId,
                        bundle = bundle
                    )
                }
            }
        ) ?: showProductPrescription(
            consultationId = validationId ?: consultationId,
            bundle = bundle
        )
    }

    /**
     * Uses the same LiveData source as prescriptions, but with isOnlineDisabled true. When the
     * repository is null, it returns a MutableLiveData with no value.
     */
    override fun observeRecommendation(consultationId: String, validationId: String?): MutableLiveData<Recommendation> =
        prescriptionRepository?.getPrescriptionLiveData(
            consultationId = validationId ?: consultationId,
            isOnlineDisabled = true
        ) ?: MutableLiveData()
}
