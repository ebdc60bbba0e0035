/*
 * Gson maps one response page into result cards and the nextPage flag. Every key absent from the
 * JSON keeps its Kotlin default: null for nullable fields, false or 0 otherwise. Result adds two
 * derived views of its raw fields: consultationForm turns the form string into a ConsultationForm,
 * and getRoomByType picks a room from the rooms list.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.Room
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm

/**
 * A page of the consultation search (GET /v2/consultations): one flat card per consultation.
 */
class ConsultationSearch {
    @SerializedName("result")
    var result: List<Result>? = null

    /**
     * False when the key is missing, which reads as the last page.
     */
    @SerializedName("next_page")
    var nextPage: Boolean = false

    class Result {
        @SerializedName("consultation_id")
        var consultationId: String? = null

        @SerializedName("external_id")
        var externalId: String? = null

        @SerializedName("customer_name")
        var customerName: String? = null

        @SerializedName("patient_id")
        var patientId: String? = null

        @SerializedName("consultation_status")
        var consultationStatus: String? = null

        @SerializedName("type")
        var consultationType: String? = null

        @SerializedName("form")
        var form: String? = null

        /** "scheduled" is a scheduled consultation; anything else is a walk-in. */
        val consultationForm: ConsultationForm
            get() = if (ConsultationForm.SCHEDULED.toString().equals(form, ignoreCase = true))
                /**
                 * Compared against ConsultationForm.SCHEDULED.toString() ignoring case. For
                 * example, a form matching it in any letter case gives SCHEDULED, while null or
                 * any other value gives WALKIN.
                 */
                ConsultationForm.SCHEDULED else ConsultationForm.WALKIN

        /**
         * Unlike the nullable timestamps below, createdAt and updatedAt read 0 when the key is
         * absent.
         */
        @SerializedName("created_at")
        var createdAt: Long = 0

        @SerializedName("updated_at")
        var updatedAt: Long = 0

        @SerializedName("appointment_at")
        var appointmentAt: Long? = null

        @SerializedName("last_activity_at")
        var lastActivityAt: Long? = null

        @SerializedName("doctor_consultation_created_at")
        var doctorConsultationCreatedAt: Long? = null

        @SerializedName("activity_status")
        var activityStatusRaw: String? = null

        @SerializedName("follow_up")
        var followUp: Boolean = false

        @SerializedName("cancellable")
        var cancellable: Boolean? = null

        @SerializedName("is_group_conversation_consultation")
        var isGroupConversationConsultation: Boolean? = null

        @SerializedName("validation_id")
        var validationId: String? = null

        @SerializedName("validation_type")
        var validationType: String? = null

        @SerializedName("erx_review_status")
        var erxReviewStatus: String? = null

        @SerializedName("consultation_profile_mismatch")
        var consultationProfileMismatch: Boolean? = null

        @SerializedName("aida_assessment_detail")
        var aidaAssessmentDetail: AidaAssessmentDetail? = null

        @SerializedName("treatment_details")
        var treatmentDetails: TreatmentDetails? = null

        /**
         * Null when absent; getRoomByType then returns null, as it also does when no room's type
         * matches or a room's type is null.
         */
        @SerializedName("rooms")
        var rooms: List<Room>? = null

        /**
         * The first room of the given type ("peldavik" is the chat room), ignoring case.
         */
        fun getRoomByType(type: String): Room? =
            rooms?.firstOrNull { type.equals(it.type, ignoreCase = true) }

        /** The digital clinic treatment of the consultation. */
        class TreatmentDetails
    }
}
