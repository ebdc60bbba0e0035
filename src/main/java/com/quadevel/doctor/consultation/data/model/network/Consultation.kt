/*
 * Gson maps a consultation JSON payload onto this mutable model by the keys in the SerializedName
 * annotations, with nested types for packages, notes, prescriptions, referrals, follow-ups and
 * media. Every primary constructor parameter has a default, so keys missing from the payload leave
 * values at null, zero or 0.0. The two room lookups search the rooms list, and Prescription
 * converts itself into the e-prescription domain record. Data flows one way here: parsed JSON in,
 * lookups and conversions out, with doctor being the only value that must be assigned after
 * parsing.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.util.DoctorConsultationHelper
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.model.TestMedicalResult
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import kotlin.jvm.JvmField

/**
 * Holds the details of a consultation.
 */
class Consultation(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("created_at") var createdAt: Long = 0,
        @SerializedName("updated_at") var updatedAt: Long = 0,
        // Accepted but not stored.
        reserved1: String? = null,
        reserved2: String? = null,

        @SerializedName("type") var type: String? = null,

        @SerializedName("start_time") var startTime: String? = null,

        @SerializedName("end_time") var endTime: String? = null,

        @SerializedName("status") var status: String? = null,

        /**
         * Id of the patient.
         */
        @SerializedName("patient_id") var patientId: String? = null,

        /**
         * Consultation ID of the patient.
         */
        @SerializedName("customer_consultation_id") var customerConsultationId: String? = null,

        /**
         * Feedbacks of the consultation.
         */
        @SerializedName("feedbacks") var feedbacks: List<Any>? = null,

        @SerializedName("adjustments") var adjustments: List<Adjustments>? = null,

        @SerializedName("packages") var packages: List<Packages>? = null,

        @SerializedName("payments") var payments: List<Payments>? = null,

        /**
         * Document details.
         */
        @SerializedName("documents") var documents: List<Any>? = null,

        /**
         * Notes associated with the consultation.
         */
        @SerializedName("consultation_notes") var consultationNotes: ConsultationNotes? = null,

        /**
         * Participant details.
         */
        @SerializedName("participants") var participants: List<Participant>? = null,

        /**
         * List of room associated to the consultation.
         */
        @SerializedName("rooms") var rooms: List<Room>? = null,

        @SerializedName("total") var total: Double = 0.0,

        @SerializedName("attribute_list") var attributeList: List<Any>? = null,
        @SerializedName("history") var history: List<History>? = null) {

    // The backing field is marked transient, and Gson skips transient fields by default, so this
    // is never filled from or written to JSON and stays null until code assigns it.
    @Transient
    var doctor: Doctor? = null
    // Unlike doctor, this is read from the "referred_doctor" key even though it is declared
    // outside the constructor.
    @SerializedName("referred_doctor")
    var referredDoctor: Doctor? = null

    /**
     * Function to get room by [roomId].
     */
    fun getRoomById(roomId: String?): Room? {
        // Check if rooms list is null.
        return rooms?.filter { roomId.isNullOrEmpty().not() && it.roomId.equals(roomId, true) }
                ?.firstOrNull()
    }

    /**
     * Function to get room by [type].
     */
    fun getRoomByType(type: String?): Room? {
        // Returns null when rooms is null, when type is null, or when no room matches. A room
        // whose type is null never matches. The comparison ignores case, and the first match in
        // list order wins, so with room types "video" and "VIDEO", a call with "Video" returns the
        // first room.
        return rooms?.firstOrNull { it.type != null && it.type.equals(type, ignoreCase = true) }
    }

    // As a data class, equality and hashCode compare all eleven fields. Two packages with the same
    // packageId but different prices are therefore unequal.
    data class Packages(
            @SerializedName("id") var id: Int = 0,
            @SerializedName("created_at") var createdAt: Long = 0,
            @SerializedName("updated_at") var updatedAt: Long = 0,
            @SerializedName("created_by") var createdBy: String? = null,
            @SerializedName("updated_by") var updatedBy: String? = null,
            @SerializedName("package_id") var packageId: String? = null,
            @SerializedName("price") var price: Double = 0.0,
            @SerializedName("time_value") var timeValue: Double = 0.0,
            @SerializedName("time_unit") var timeUnit: String? = null,
            @SerializedName("max_time_value") var maxTimeValue: Double = 0.0,
            @SerializedName("max_time_unit") var maxTimeUnit: String? = null
    )

    // This is a nested class rather than an inner one, so an instance does not need an enclosing
    // Consultation. Each list stays null when its key is absent from the notes object.
    class ConsultationNotes {
        @SerializedName("prescription")
        var prescription: List<Prescription>? = null
        @SerializedName("doctor_note")
        var doctorNote: List<DoctorNote>? = null
        @SerializedName("test_recommendation")
        var testRecommendation: List<TestMedicalResult>? = null
        @SerializedName("referral")
        var referral: List<Referral>? = null
        @SerializedName("follow_up")
        var followUp: List<FollowUp>? = null
        @SerializedName("media")
        var media: List<ConsultationMedia>? = null
        @SerializedName("medical_recommendation")
        var medicalRecommendation: List<MedicalRecommendation>? = null

        /**
         * Details of the medical prescription.
         */
        class Prescription {

            /**
             * JvmField exposes these properties to Java as plain public fields, with no getters or
             * setters.
             */
            @JvmField
            @SerializedName("document_url")
            var documentUrl: String? = null

            @JvmField
            @SerializedName("thumbnail_url")
            var thumbnailUrl: String? = null

            @JvmField
            @SerializedName("type")
            var type: String? = null

            @JvmField
            @SerializedName("status")
            var status: String? = null

            @JvmField
            @SerializedName("id")
            var id: String? = null

            @JvmField
            @SerializedName("reason")
            var reason: String? = null

            /**
             * This stays 0 when "expiry_date" is absent, and toRecordDetail copies that 0
             * unchanged.
             */
            @JvmField
            @SerializedName("expiry_date")
            var expiryDate: Long = 0

            @JvmField
            @SerializedName("expiry_time_unit")
            var expiryTimeUnit: String? = null

            /**
             * This is paired with expiryTimeUnit, and both are passed on to the record as they
             * are. They are not combined with expiryDate here.
             */
            @JvmField
            @SerializedName("expiry_time_value")
            var expiryTimeValue: Int = 0

            @JvmField
            @SerializedName("max_redeem_count")
            var maxRedeemCount: Int = 0

            /**
             * This is copied as parsed. Nothing in this class checks it against maxRedeemCount.
             */
            @JvmField
            @SerializedName("redemption_left")
            var redemptionLeft: Int = 0

            /**
             * Convert [Prescription] to [PrescriptionRecord.RecordDetail].
             */
            fun toRecordDetail(): PrescriptionRecord.RecordDetail {
                // Builds a fresh RecordDetail and copies eleven fields one to one, so later
                // changes to this Prescription's fields are not reflected in the record. Note that
                // thumbnailUrl lands in the differently cased thumbNailUrl.
                return PrescriptionRecord.RecordDetail().also {
                    it.id = this.id
                    it.type = this.type
                    it.documentUrl = this.documentUrl
                    it.thumbNailUrl = this.thumbnailUrl
                    it.expiryTimeValue = this.expiryTimeValue
                    it.expiryTimeUnit = this.expiryTimeUnit
                    it.maxRedeemCount = this.maxRedeemCount
                    it.redemptionLeft = this.redemptionLeft
                    it.expiryDate = this.expiryDate
                    it.status = this.status
                    it.reason = this.reason
                }
            }

            /**
             * These are the two string values this class names for the status field. A status with
             * any other text is still parsed and copied as is.
             */
            companion object {
                /**
                 * Prescription status - valid.
                 */
                const val STATUS_VALID = "valid"
                /**
                 * Prescription status - not valid.
                 */
                const val STATUS_INVALID = "not_valid"
            }
        }
    }

    // As an inner class, each instance holds a reference to an enclosing Consultation.
    inner class Referral {
        @SerializedName("entity_name")
        var entityName: String? = null
        @SerializedName("place_of_practice")
        var placeOfPractice: String? = null
        @SerializedName("speciality")
        var speciality: String? = null
        @SerializedName("entity_id")
        var entityId: String? = null
        @SerializedName("entity_type")
        var entityType: String? = null
        @SerializedName("note")
        var note: String? = null
    }

    // As an inner class, each instance holds a reference to an enclosing Consultation. Period and
    // unit arrive as separate JSON keys and are only combined in getFollowUpDate.
    inner class FollowUp {

        /**
         * Note with respect to the follow-up.
         */
        @SerializedName("note")
        var note: String? = null

        /**
         * Period.
         */
        @SerializedName("period")
        var period: Int = 0

        /**
         * Unit in which the period is expressed.
         */
        @SerializedName("unit")
        var unit: String? = null

        /**
         * Calculate follow up date from follow up [period] and [unit].
         */
        fun getFollowUpDate(startTime: Long): Long =
                DoctorConsultationHelper.calculateFollowUpDate(startTime, period, unit)
    }

    // This holds just the document id of a media item. It carries no URL, so any media content
    // must be looked up by that id elsewhere.
    inner class ConsultationMedia {
        @SerializedName("document_id")
        var documentId: String? = null
    }
}
