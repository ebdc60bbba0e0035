/*
 * Implements the health-assessment recommendation type. A lazily resolved PrescriptionRepository
 * serves observation and fetching, and those calls receive the consultationId argument while
 * recordId is ignored. Compose prints the record through Prescription, and save just delegates to
 * compose. Remove cancels the consultation.
 */
package com.quadevel.eprescription.data.recommendationProviders

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.interfaces.IRecommendationProvider

class HealthAssessmentProvider : IRecommendationProvider {

    override fun getType() = RecommendationType.HEALTH_ASSESSMENT

    /**
     * Uses the configured context directly, not its applicationContext as the doctor-notes
     * provider does; the first result, even null, is kept for every later call.
     */
    val prescriptionRepository: PrescriptionRepository? by lazy {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context)
    }

    override fun observeRecommendation(
        consultationId: String,
        recordId: String?
    ): MutableLiveData<Recommendation> {
        // Falls back to a fresh, unconnected LiveData when no repository was resolved.
        return prescriptionRepository?.getRecommendationLiveDataForRecord(consultationId)
            ?: MutableLiveData()
    }

    override fun fetchRecommendation(consultationId: String, recordId: String?): Recommendation {
        return prescriptionRepository?.getRecommendationByRecord(consultationId)
            ?: Recommendation()
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, doctorId: String?) {
        // Intentionally does nothing.
    }

    override fun composeRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMandatory: Boolean,
        issueDate: String?,
        nextAvailableDate: String?,
        ageRange: String?,
        receiver: String?,
        tags: ArrayList<String>?,
        shortCode: String?
    ) {
        val context = PrescriptionConfig.getInstance().context ?: return
        // Prints for the consultation id; every other compose parameter is ignored.
        Prescription.printRecord(consultationId, context)
    }

    override fun removeRecommendation(consultationId: String, subjectDoctorId: String?) {
        // Cancels the consultation; subjectDoctorId is not used.
        Prescription.cancelConsultation(consultationId)
    }

    override fun saveRecommendation(
        consultationId: String,
        primaryDiagnosisCode: String,
        isMandatory: Boolean,
        issueDate: String?,
        nextAvailableDate: String?,
        ageRange: String?,
        receiver: String?,
        tags: ArrayList<String>?,
        shortCode: String?
    ) {
        // Same as compose with isMandatory set to false, which compose never reads.
        composeRecommendation(
            consultationId,
            primaryDiagnosisCode,
            isMandatory = false,
            issueDate,
            nextAvailableDate,
            ageRange,
            receiver,
            tags,
            shortCode
        )
    }
}
