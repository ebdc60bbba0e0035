/*
 * Request body for submitting one doctor note; DoctorNoteWrapperForApi sends it inside a list
 * under "doctor_note". Its keys match the ones DoctorNote reads, except that it carries no id,
 * is_edited, created_at or revise_version. The secondary diagnostic codes, image_urls and
 * document_id each travel as a single string.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

/**
 * The caller must pass advice, possible diagnosis, symptoms, comments and image_urls as non-null
 * values. The diagnostic codes, document_id and airbender_generated_documents may be null, but
 * they must still be passed. Every field except the two patient-condition ones is private, so
 * after construction only serialization reads it.
 */
class DoctorNoteForApi(
        @SerializedName("advice")
        private val advice: String,
        @SerializedName("possible_diagnosis")
        private val diagnosis: String,
        @SerializedName("symptoms")
        private val symptoms: String,
        @SerializedName("comments")
        private val comments: String,
        @SerializedName("primary_diagnostic_code")
        private val primaryDiagnosisCode: String?,
        @SerializedName("secondary_diagnostic_code")
        private val secondaryDiagnosisCodes: String?,
        @SerializedName("wrong_profile")
        private val isProfileSelectedCorrect: Boolean? = null,
        @SerializedName("summary")
        private val consultationBrief: String? = null,
        @SerializedName("generated_by_aida")
        private val generatedByAida: Boolean? = null,
        @SerializedName("image_urls")
        private val imageUrl: String,
        @SerializedName("patient_current_condition")
        var patientCurrentCondition: String? = null,
        @SerializedName("patient_condition_after_initial_assessment")
        var patientConditionAfterInitialAssessment: String? = null,
        @SerializedName("document_id")
        private val documentId: String?,
        @SerializedName("revise_reason")
        private val reviseReason: String? = null,
        @SerializedName("airbender_generated_documents")
        private val airbenderGeneratedDocuments: Boolean?,
        @SerializedName("consulted_patient_name")
        private val consultedPatientName: String? = null,
        @SerializedName("consulted_patient_gender")
        private val consultedPatientGender: String? = null,
        @SerializedName("consulted_patient_age")
        private val consultedPatientAge: String? = null,
        @SerializedName("consulted_patient_weight")
        private val consultedPatientWeight: String? = null
)
