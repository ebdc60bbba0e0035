/*
 * Gathers what was recorded for one consultation (tests, referrals, follow-ups, notes, fees, rest
 * letters and media), plus optional prescriptions, recommendations and patient details, into one
 * holder. The secondary constructor builds a holder with no form submission and fills the rest
 * with fixed defaults before it sets the two category fields.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.consulthistory.data.model.Prescription
import com.quadevel.eprescription.network.model.MedicalRecommendation

/**
 * Only reviseFeatureEnabled and the two category strings can change after construction. The two
 * optional lists default to empty, not null.
 */
class ConsultationNotes constructor(
    val testRecommendation: List<TestProcedureRecommendation>,
    val doctorReferrals: List<DoctorReferral>,
    val followUps: List<FollowUp>,
    val notesInto: List<NotesInfo>,
    val consultationFee: List<PvtPracticeConsultationFee>,
    val restRecommendations: List<RestLetter>,
    val consultationMedia: List<ConsultationMedia>?,
    val formGroupSubmissionId: String?,
    val medicalRecommendationList: List<MedicalRecommendation>? = listOf(),
    val prescriptionList: List<Prescription>? = listOf(),
    var reviseFeatureEnabled: Boolean = false,
    var dcConsultationParentCategory: String? = "",
    var dcConsultationCategory: String? = "",
    val consultationProfileMismatch: Boolean? = null,
    val consultedPatientName: String? = null,
    val consultedPatientAge: String? = null,
    val consultedPatientWeight: String? = null,
    val aidaSubStatus: String? = null
) {
    /**
     * A call with just the first seven lists lands here, because the primary constructor gives
     * formGroupSubmissionId no default. Patient details become null and reviseFeatureEnabled stays
     * false.
     */
    constructor(
        testRecommendation: List<TestProcedureRecommendation>,
        doctorReferrals: List<DoctorReferral>,
        followUps: List<FollowUp>,
        notesInto: List<NotesInfo>,
        consultationFee: List<PvtPracticeConsultationFee>,
        restRecommendations: List<RestLetter>,
        consultationMedia: List<ConsultationMedia>?,
        dcConsultationParentCategory : String? = "",
        dcConsultationCategory : String? = "",
    ) : this(
        testRecommendation,
        doctorReferrals,
        followUps,
        notesInto,
        consultationFee,
        restRecommendations,
        consultationMedia,
        formGroupSubmissionId = "",
        consultationProfileMismatch = null,
        consultedPatientName = null,
        consultedPatientAge = null,
        consultedPatientWeight = null,
        aidaSubStatus = null
    ) {
        // The delegating call passes no categories, so both start as empty strings. These
        // assignments then replace them with the caller's values, which may be null.
        this.dcConsultationParentCategory=dcConsultationParentCategory
        this.dcConsultationCategory = dcConsultationCategory
    }

}
