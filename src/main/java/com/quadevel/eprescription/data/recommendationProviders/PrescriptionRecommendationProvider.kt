/*
 * Handles prescription recommendations and routes compose and display by validationId. When
 * isValidValidationId accepts it, they open the medicine list keyed by that id. Otherwise they
 * call Prescription.submitConsultation or Prescription.startPrescription with consultationId. Save
 * runs exactly the compose path. Remove, fetch and observe use validationId whenever it is
 * non-null and consultationId otherwise. Any step needing the PrescriptionConfig context is
 * skipped when that context is null.
 */
package com.quadevel.eprescription.data.recommendationProviders

import com.quadevel.eprescription.util.isValidValidationId
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.interfaces.IRecommendationProvider
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity

/**
 * Provides functionality to work with recommendation of prescription.
 */
internal class PrescriptionRecommendationProvider : IRecommendationProvider {

    /**
     * Created on first access with the context PrescriptionConfig holds then, and kept afterwards,
     * null included. A null repository makes fetch and observe return empty values.
     */
    val prescriptionRepository by lazy {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)
    }

    override fun getType() = RecommendationType.PRESCRIPTION

    /**
     * Reads three optional extras from bundle: "consultationStatus" (null when missing), and the
     * "allergic_risk" and "pregnancy_risk" flags (false when missing). A null referralType falls
     * back to DoctorNotesActivity.CONSULTATION_TYPE.
     */
    private fun launchMedicineList(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMiniConsultation: Boolean,
        bundle: Bundle,
        validationId: String?,
        referralType: String?
    ) {
        val context = PrescriptionConfig.getInstance().context ?: return

        val intent = MedicineListActivity.createIntent(
            consultationId = consultationId,
            primaryDiagnosisCode = primaryDiagnosisCode,
            context = context,
            consultationStatus = bundle.getString("consultationStatus"),
            isMiniConsultation = isMiniConsultation,
            isAllergicMedicineRisk = bundle.getBoolean("allergic_risk", false),
            isPregnancyRisk = bundle.getBoolean("pregnancy_risk", false),
            validationId = validationId,
            consultationType = referralType ?: DoctorNotesActivity.CONSULTATION_TYPE
        ).also {
            // Lets startActivity run from the stored context, which need not be an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun removeRecommendation(consultationId: String, validationId: String?) {
        // Resets the record under validationId when it is non-null, without the validity check
        // that compose and display apply.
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
        // Saving has no separate path; it runs the full compose routing below.
        composeRecommendation(
            consultationId = consultationId,
            primaryDiagnosisCode = primaryDiagnosisCode,
            isMiniConsultation = isMiniConsultation,
            symptoms = symptoms,
            recommendedActions = recommendedActions,
            notes = notes,
            primaryDiagnosisText = primaryDiagnosisText,
            secondaryDiagnosisCode = secondaryDiagnosisCode,
            validationId = validationId
        )
    }

    /**
     * Any non-null validationId is the lookup key here, whether or not isValidValidationId accepts
     * it. For example, validationId "v1" with consultationId "c1" reads "v1".
     */
    override fun fetchRecommendation(consultationId: String, validationId: String?): Recommendation =
        prescriptionRepository?.getPrescriptionRecommendation(
            consultationId = validationId ?: consultationId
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
        val consultationType = DoctorNotesActivity.CONSULTATION_TYPE
        // With a valid id, for example validationId "v1" and consultationId "c1", the medicine
        // list opens with both its consultationId and validationId set to "v1". The empty Bundle
        // means no consultation status and both risk flags false.
        if (validationId.isValidValidationId()) {
            launchMedicineList(
                consultationId = validationId ?: consultationId,
                primaryDiagnosisCode = primaryDiagnosisCode,
                isMiniConsultation = isMiniConsultation,
                bundle = Bundle(),
                validationId = validationId,
                referralType = consultationType
            )
        } else {
            // Without a valid id, the consultation is submitted under consultationId with an empty
            // primaryDiagnosisText and the default consultation type.
            PrescriptionConfig.getInstance().context
                ?.let { application ->
                    Prescription.submitConsultation(
                        application = application,
                        consultationId = consultationId,
                        primaryDiagnosisCode = primaryDiagnosisCode,
                        primaryDiagnosisText = "",
                        isMiniConsultation = isMiniConsultation,
                        referralType = consultationType
                    )
                } ?: return
        }
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, validationId: String?) {
        // Unlike compose, this takes the diagnosis code, the "is_mini_consultation" flag, the
        // status and the risk flags from the caller's bundle. It uses "" and false when they are
        // absent. It passes referralType as null, so the default consultation type applies.
        if (validationId.isValidValidationId()) {
            launchMedicineList(
                consultationId = validationId ?: consultationId,
                primaryDiagnosisCode = bundle.getString("primary_diagnosis_code") ?: "",
                isMiniConsultation = bundle.getBoolean("is_mini_consultation", false),
                bundle = bundle,
                validationId = validationId,
                referralType = null
            )
        } else {
            // Without a valid id, the prescription screen starts for consultationId even if a
            // non-null validationId was given. Back navigation is allowed and the bundle is passed
            // through.
            PrescriptionConfig.getInstance().context
                ?.let { application ->
                    Prescription.startPrescription(
                        application = application,
                        consultationId = consultationId,
                        isBackAllowed = true,
                        bundle = bundle
                    )
                } ?: return
        }
    }

    override fun observeRecommendation(consultationId: String, validationId: String?): MutableLiveData<Recommendation> =
        prescriptionRepository?.getPrescriptionLiveData(consultationId = validationId ?: consultationId)
            ?: MutableLiveData()
}
