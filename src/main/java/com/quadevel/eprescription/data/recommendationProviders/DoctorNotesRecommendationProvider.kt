/*
 * Implements the doctor-notes recommendation type. Reads and observation go through a lazily
 * resolved PrescriptionRepository keyed by consultation id, and recordId is ignored. Compose and
 * save both submit a digital clinic form through Prescription, display opens the prescription
 * summary, and remove closes the consultation. With no repository, observe returns a fresh
 * LiveData and fetch returns a default Recommendation.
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

class DoctorNotesRecommendationProvider : IRecommendationProvider {

    override fun getType() = RecommendationType.DOCTOR_NOTES

    /**
     * Resolved once, on first access, from the application context. Whatever Injection returns
     * then, including null, is kept for the provider's lifetime, so a missing context at that
     * moment means every later read falls back to the defaults.
     */
    val prescriptionRepository: PrescriptionRepository? by lazy {
        val context = PrescriptionConfig.getInstance().context?.applicationContext
        Injection.providePrescriptionRepository(context)
    }

    override fun observeRecommendation(
        consultationId: String,
        recordId: String?
    ): MutableLiveData<Recommendation> {
        // Without a repository, the LiveData returned is unconnected, so observers receive nothing
        // from the repository.
        return prescriptionRepository?.getRecommendationLiveDataByConsult(consultationId)
            ?: MutableLiveData()
    }

    override fun fetchRecommendation(consultationId: String, recordId: String?): Recommendation {
        return prescriptionRepository?.getNotesRecommendation(consultationId)
            ?: Recommendation()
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
        // Maps the generic parameters onto form fields. issueDate becomes the note, ageRange the
        // lab note and receiver the imaging note, each defaulting to an empty string.
        // primaryDiagnosisCode, isMandatory, nextAvailableDate and shortCode are not used.
        Prescription.submitDigitalClinicForm(
            consultationId,
            context,
            note = issueDate ?: "",
            labNote = ageRange ?: "",
            imagingNote = receiver ?: "",
            tags ?: arrayListOf()
        )
    }

    override fun displayRecommendation(consultationId: String, bundle: Bundle, doctorId: String?) {
        val context = PrescriptionConfig.getInstance().context ?: return
        PrescriptionApi.getInstance().openPrescriptionSummary(consultationId, context)
    }

    override fun removeRecommendation(consultationId: String, subjectDoctorId: String?) {
        // Closes the consultation; subjectDoctorId is not used.
        Prescription.closeConsultation(consultationId)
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
        // Saving is the same as composing with isMandatory forced to false, a flag that
        // composeRecommendation does not read.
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
