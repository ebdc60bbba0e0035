/*
 * Maps the consultation details response into Gson-bound objects: the top-level ConsultationDetail
 * holds the card, patient, order items and affordability string, and its inner Consultation
 * carries status, notes, participants, treatment details and a ConsultationAttributes block.
 * ConsultationAttributes turns raw nullable fields into display values, picking either the
 * consulted-patient fields or the account patient fields as one group. The top-level methods read
 * this tree once it is parsed: two of them write AIDA and affordability values into Prescription
 * under a caller-supplied consultation id, and two decide whether the revise-recommendation
 * feature applies.
 */
package com.quadevel.doctor.consultation.data.model.network

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.data.source.remote.DoctorApi
import com.quadevel.eprescription.data.source.remote.PvtPracticeConsultationFeeApi
import com.quadevel.eprescription.data.source.remote.TestResultApi
import com.quadevel.eprescription.ui.AgeCalculator
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import javax.annotation.Nullable

/**
 * Dto for the consultation details api call.
 */
class ConsultationDetail {

    @SerializedName("consultation_card")
    val consultationCard: ConsultationCard? = null

    /**
     * consultation node
     */
    @SerializedName("consultation")
    val consultation: Consultation? = null

    @SerializedName("patient")
    val patient: Patient? = null

    /**
     * Order items linked to the consultation.
     */
    @SerializedName("order_items")
    val orderItem: List<MiniConsultationOrderItem>? = null

    /**
     * Passed unchanged, including null, to Prescription.setAffordabilityParams by
     * pushErxAffordability.
     */
    @SerializedName("erx_affordability")
    val erxAffordability: String? = null

    /**
     * To get consultation notes from the Consultation in Consultation Details API.
     */
    val consultationNotes: PrescriptionConsultation.ConsultationNotes?
        get() = consultation?.consultationNotes

    /**
     * Inner Class for the dto
     */
    inner class ConsultationAttributes {

        @SerializedName("block_pn")
        val blockPn: Boolean? = null

        @SerializedName("validation_id")
        val validationId: String? = null

        @SerializedName("video_audio_enabled")
        val videoAudioEnabled: String? = null

        @SerializedName("care_room_enabled")
        val careRoomEnabled: Boolean? = null

        @SerializedName("doctor_first_name")
        val doctorFirstName: String? = null

        @SerializedName("doctor_last_name")
        val doctorLastName: String? = null

        @SerializedName("doctor_note_count")
        val doctorNoteCount: String? = null

        @SerializedName("doctor_id")
        val doctorId: String? = null

        @SerializedName("doctor_speciality_ids")
        val doctorSpecialityIds: String? = null

        @SerializedName("doctor_speciality_names")
        val doctorSpecialityNames: String? = null

        @SerializedName("patient_name")
        val patientName: String? = null

        @SerializedName("patient_gender")
        val patientGender: String? = null

        @SerializedName("patient_date_of_birth")
        val patientDateOfBirth: String? = null

        @SerializedName("patient_weight")
        val patientWeight: String? = null

        @SerializedName("secure_av_channel_support")
        val secureAvChannelSupport: String? = null

        @SerializedName("consultation_profile_mismatch")
        val consultationProfileMismatch: Boolean? = null

        @SerializedName("airbender_enabled")
        val airbenderEnabled: Boolean? = null

        @SerializedName("consulted_patient_name")
        val consultedPatientName: String? = null

        @SerializedName("consulted_patient_gender")
        val consultedPatientGender: String? = null

        @SerializedName("consulted_patient_age")
        val consultedPatientAge: String? = null

        @SerializedName("consulted_patient_weight")
        val consultedPatientWeight: String? = null

        @SerializedName("validation_type")
        val validationType: String? = null

        @SerializedName("is_hmo")
        val isHmo: Boolean? = null

        @SerializedName("dc_consultation_category")
        val dcConsultationCategory: String? = null

        /**
         * Raw remote value, read only through getMaxReviseNoteTime, whose result
         * isReviseRecomendationExpired parses as a Long and compares with
         * System.currentTimeMillis().
         */
        @SerializedName("max_revise_note_time")
        val maxReviseNoteTimeRemote: String? = null

        @SerializedName("doctor_type")
        val doctor_Type: String? = null

        @SerializedName("allow_dosage_rx")
        val allowDosageRx: Boolean? = null
        @SerializedName("doctor_category_names")
        val doctorCategoryNames: String? = null

        /**
         * Read through getFollowUp, which maps a missing value to false.
         */
        @SerializedName("is_follow_up")
        val isFollowUpRemote: Boolean? = null

        @SerializedName("prescription_count")
        val prescriptionNoteCount: String? = null

        /**
         * Whether product recommendation is enabled for the consultation.
         */
        @SerializedName("product_recommendation_enabled")
        val productRecommendationEnabled: Boolean? = null

        @SerializedName("treatment_id")
        val treatmentId: String? = null

        @SerializedName("rejection_reason")
        val erxRejectionReason: String? = null

        @SerializedName("dc_consultation_parent_category")
        val dcConsultationParentCategory: String? = null

        @SerializedName("erx_review_status")
        val erxReviewStatus: String? = null
        @SerializedName("form_group_submission_external_id")
        val formGroupSubmissionExternalId: String? = null

        /**
         * True when at least one of the four consulted-patient fields is non-null and non-empty;
         * for example, with only consultedPatientAge set to "30", this is true, so the resolved
         * name comes from consultedPatientName even though that field is null.
         */
        private val hasAnyConsultedPatientField: Boolean
            get() = !(consultedPatientName.isNullOrEmpty() &&
                    consultedPatientGender.isNullOrEmpty() &&
                    consultedPatientAge.isNullOrEmpty() &&
                    consultedPatientWeight.isNullOrEmpty())

        /**
         * Takes the years from AgeCalculator and renders them as a string; a null result at any
         * step, or a negative year count, yields null.
         */
        private val patientAgeFromDateOfBirth: String?
            get() =
                AgeCalculator.calculateAge(patientDateOfBirth)
                    ?.years
                    ?.takeIf { it >= 0 }
                    ?.toString()

        fun getFollowUp() = isFollowUpRemote ?: false

        /**
         * Trims surrounding whitespace, so " 1700 " becomes "1700"; a value of only spaces becomes
         * "", and isReviseRecomendationExpired then treats it as not expired. A missing value
         * becomes the current time in milliseconds.
         */
        fun getMaxReviseNoteTime(): String {
            return maxReviseNoteTimeRemote?.trim() ?: System.currentTimeMillis().toString()
        }

        /**
         * The four resolved values switch as a group: once any consulted field is present, each
         * comes from its consulted field with no per-field fallback, so a null consulted value
         * stays null.
         */
        val resolvedPatientName: String? get() {
            return if (hasAnyConsultedPatientField) {
                consultedPatientName
            } else {
                patientName
            }
        }

        val resolvedPatientGender: String? get() {
            return if (hasAnyConsultedPatientField) {
                consultedPatientGender
            } else {
                patientGender
            }
        }

        /**
         * Unlike the other resolved values, the fallback here is not a stored field; it is
         * computed from patientDateOfBirth.
         */
        val resolvedPatientAge: String? get() {
            return if (hasAnyConsultedPatientField) {
                consultedPatientAge
            } else {
                patientAgeFromDateOfBirth
            }
        }

        val resolvedPatientWeight: String? get() {
            return if (hasAnyConsultedPatientField) {
                consultedPatientWeight
            } else {
                patientWeight
            }
        }

        /**
         * Null and false both disable dosage.
         */
        val showDosage: Boolean get() {
            return allowDosageRx == true
        }
    }

    /**
     * Returns false when consultation or attributes are missing, when the trimmed time is empty,
     * or when it does not parse as a Long; otherwise it compares the current time in milliseconds
     * with the stored value. For example, stored "1000" and a current time of 5000 give 4000 >= 0,
     * which is true.
     */
    fun isReviseRecomendationExpired(): Boolean {
        val consultationAttributes = consultation?.attributes
        // getMaxReviseNoteTime never returns null, so this emptiness check only catches empty or
        // whitespace-only remote values.
        if (consultationAttributes == null || TextUtils.isEmpty(
                consultationAttributes.getMaxReviseNoteTime()
            )) {
            return false
        } else {
            return try {
                System.currentTimeMillis() - consultationAttributes.getMaxReviseNoteTime()
                    .toLong() >= 0
            } catch (exception: NumberFormatException) {
                false
            }
        }
    }

    /**
     * Inner Class for the dto
     */
    inner class Consultation {

        @SerializedName("type")
        val type: String? = null

        @SerializedName("consultation_notes")
        val consultationNotes: PrescriptionConsultation.ConsultationNotes? = null

        /**
         * Adjustments are parsed here but are not read by any code in this class.
         */
        @SerializedName("adjustments")
        val consultationAdjustments: List<ConsultationAdjustment>? = null

        @SerializedName("status")
        val consultationStatus: String? = null

        @Nullable
        @SerializedName("group_conversation")
        val groupConversationDetail: GroupConversationDetail? = null

        @SerializedName("referred_doctor")
        val referredDoctor: DoctorApi? = null

        @SerializedName("referred_test")
        val referredTest: TestResultApi? = null

        @SerializedName("expires_in")
        val expiresIn: Long? = null

        @SerializedName("start_time")
        val consultationStartedAt: Long = 0

        @SerializedName("created_at")
        val consultationCreateAt: Long = 0

        @SerializedName("customer_consultation_id")
        val consultationId: String? = null

        @SerializedName("patient_id")
        val patientId: String? = null

        @SerializedName("packages")
        val consultationPackages: List<ConsultationPackage>? = null

        @SerializedName("participants")
        val participantsList: List<Participant>? = null

        @SerializedName("attributes")
        val attributes: ConsultationAttributes? = null

        /**
         * This is the assessment that pushAidaPrescribed checks.
         */
        @SerializedName("aida_assessment")
        val aidaAssessmentDetail: AidaAssessmentDetail? = null

        @Nullable
        @SerializedName("airbender_documents_status")
        val airBenderDocumentsStatus: AirBenderDocumentsStatus? = null

        @Nullable
        @SerializedName("treatment_details")
        val treatmentDetails: TreatmentDetails? = null

        @SerializedName("payments")
        val paymentsList: List<Payments>? = null

        @SerializedName("consultation_fee")
        val consultationFee: PvtPracticeConsultationFeeApi? = null
    }

    inner class TreatmentDetails {
        @SerializedName("status")
        val status: String? = null

        @SerializedName("expiry_date")
        val expiryDate: Long = 0

        @SerializedName("continuous_care_treatment")
        val continuousCareTreatmentRemote: Boolean? = null

        /**
         * A missing remote value is treated as not continuous care.
         */
        val continuousCareTreatment: Boolean
            get() = continuousCareTreatmentRemote ?: false

        @SerializedName("benefits")
        val benefits: List<TreatmentBenefitDetail>? = null
    }

    /**
     * Inner Class for the dto
     */
    inner class GroupConversationDetail {
        @SerializedName("chat_room_id")
        val chatRoomId: String? = null

        @SerializedName("external_id")
        val externalId: String? = null
    }

    /**
     * Bound from a top-level aida_assessment key, separate from Consultation.aidaAssessmentDetail;
     * pushAidaPrescribed reads the nested one, not this one.
     */
    @SerializedName("aida_assessment")
    val aidaAssessmentDetail: AidaAssessmentDetail? = null

    /**
     * Null whenever consultation is null.
     */
    val participantsList: List<Participant>?
        get() = consultation?.participantsList

    /**
     * Records whether AIDA meds were prescribed in the given consultation.
     */
    fun pushAidaPrescribed(consultationId: String) {
        // Kotlin's equals on a nullable String returns false for null rather than throwing; the
        // match is case-sensitive, so "Completed" does not count.
        val hasCompletedAidaAssessment = (
                consultation
                    ?.aidaAssessmentDetail
                    ?.status
                    .equals("completed")
                )
        // A null anywhere in the chain, or an empty med list, makes isNullOrEmpty true and this
        // value false; only the first AIDA summary entry is inspected.
        val hasPrescribableAidaMed = (
                !consultation
                    ?.consultationNotes
                    ?.aidaSummary
                    ?.firstOrNull()
                    ?.prescribableMeds
                    .isNullOrEmpty()
                )
        // Stores true only when both conditions hold; for example, a completed assessment with no
        // prescribable meds stores false.
        Prescription.setAidaPrescribed(consultationId, hasCompletedAidaAssessment && hasPrescribableAidaMed)
    }

    /**
     * Reads only the top-level erxAffordability and forwards it as is.
     */
    fun pushErxAffordability(consultationId: String) {
        Prescription.setAffordabilityParams(consultationId, erxAffordability)
    }

    /**
     * Checks, if the incoming consultation type is supported for Revise Recommendation,
     * and, if the feature is enabled for the same consultation type.
     *
     * @return true, if the config for the incoming consultation type is supported
     */
    fun shouldEnableReviseFeature(): Boolean {
        // Both gates must pass: the feature flag must be on, and the consultation type must appear
        // in supportedConsultationTypes; otherwise control falls through to return false.
        with(DoctorConsultationConfig.requireInstance().amendClinicalProceduresConfig) {
            if (amendClinicalProceduresFeatureFlag) {
                if (supportedConsultationTypes.contains(consultation?.type)) {
                    return true
                }
            }
        }
        return false
    }
}
