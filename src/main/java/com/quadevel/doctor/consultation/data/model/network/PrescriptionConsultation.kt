/*
 * Models a consultation read from JSON by Gson as nested holders: patient attributes, a notes
 * block with one list per recommendation kind, and start and end times. The notes block picks the
 * first lab referral document for callers. Each Prescription entry copies its fields into a
 * PrescriptionRecord.RecordDetail for the domain layer.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.summary.data.AidaSummary
import com.quadevel.eprescription.data.source.remote.DoctorReferralStringifiedApi
import com.quadevel.eprescription.data.source.remote.FollowUpRemote
import com.quadevel.eprescription.data.source.remote.PvtPracticeConsultationFeeApi
import com.quadevel.eprescription.data.source.remote.RestRecommendationApi
import com.quadevel.eprescription.data.source.remote.TestRecommendationApi
import com.quadevel.eprescription.domain.model.ConsultationMedia
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import kotlin.jvm.JvmField

/**
 * Fields are val with null or 0 initializers, so only Gson's reflection fills them; nothing in
 * this class assigns them afterwards.
 */
class PrescriptionConsultation {

    @SerializedName("attributes")
    val attributes: Attributes? = null

    @SerializedName("consultation_notes")
    val consultationNotes: ConsultationNotes? = null

    /**
     * endTime and startTime default to 0 when the JSON omits them, so a 0 here may mean the key
     * was missing.
     */
    @SerializedName("end_time")
    val endTime: Long = 0

    @SerializedName("start_time")
    val startTime: Long = 0

    /**
     * All four patient details, including age and weight, are kept as strings, so no numeric
     * parsing happens here.
     */
    class Attributes {

        @SerializedName("consulted_patient_age")
        val consultedPatientAge: String? = null

        @SerializedName("consulted_patient_gender")
        val consultedPatientGender: String? = null

        @SerializedName("consulted_patient_name")
        val consultedPatientName: String? = null

        @SerializedName("consulted_patient_weight")
        val consultedPatientWeight: String? = null
    }

    /**
     * Every list is nullable: a missing key gives null while an empty JSON array gives an empty
     * list, and code reading these must handle both.
     */
    class ConsultationNotes {

        @SerializedName("aida_summary")
        val aidaSummary: List<AidaSummary>? = null

        @SerializedName("doctor_note")
        val doctorNote: List<DoctorNote>? = null

        @SerializedName("media")
        val consultationMedia: List<ConsultationMedia>? = null

        @SerializedName("medical_recommendation")
        val medicalRecommendation: List<MedicalRecommendation>? = null

        @SerializedName("product_recommendation")
        val productRecommendation: List<MedicalRecommendation>? = null

        @SerializedName("rest_recommendation")
        val restRecommendations: List<RestRecommendationApi>? = null

        @SerializedName("test_recommendation")
        val testRecommendations: List<TestRecommendationApi>? = null

        /**
         * consultationFeeRecommendation is the only var in this block, so it alone can be replaced
         * after parsing.
         */
        @SerializedName("consultation_fee")
        var consultationFeeRecommendation: List<PvtPracticeConsultationFeeApi>? = null

        @SerializedName("prescription")
        val prescription: List<Prescription>? = null

        @SerializedName("follow_up")
        val followUpRemote: List<FollowUpRemote>? = null

        @SerializedName("referral")
        val doctorReferral: List<DoctorReferralStringifiedApi>? = null

        @SerializedName("lab_referral_document")
        val labReferralDocuments: List<LabReferralDocument>? = null

        @SerializedName("lab_package_referral")
        val labPackageReferral: List<LabPackageReferral>? = null

        /**
         * Returns the first lab referral document, or null when the list is null or empty; for
         * example, three documents yield the one at index 0 and the other two are ignored.
         */
        val labReferralDocument: LabReferralDocument?
            get() = labReferralDocuments?.let {
                if (it.isEmpty()) {
                    null
                } else {
                    // Index 0 exists here because the empty case already returned null above.
                    labReferralDocuments[0]
                }
            }

        /**
         * Unlike labReferralDocument, a null or empty list gives an empty string here rather than
         * null; otherwise it returns the first document's referralId.
         */
        fun getLabReferralId(): String? =
            if (!labReferralDocuments.isNullOrEmpty()) {
                labReferralDocuments[0].referralId
            } else {
                ""
            }

        class Prescription {

            @SerializedName("id")
            @JvmField
            var id: String? = null

            @SerializedName("type")
            @JvmField
            var type: String? = null

            @SerializedName("document_url")
            @JvmField
            var documentUrl: String? = null

            @SerializedName("thumbnail_url")
            @JvmField
            var thumbnailUrl: String? = null

            @SerializedName("expiry_time_value")
            @JvmField
            var expiryTimeValue: Int = 0

            @SerializedName("expiry_time_unit")
            @JvmField
            var expiryTimeUnit: String? = null

            @SerializedName("max_redeem_count")
            @JvmField
            var maxRedeemCount: Int = 0

            @SerializedName("redemption_left")
            @JvmField
            var redemptionLeft: Int = 0

            @SerializedName("expiry_date")
            @JvmField
            var expiryDate: Long = 0

            @SerializedName("status")
            @JvmField
            var status: String? = null

            @SerializedName("reason")
            @JvmField
            var reason: String? = null

            @SerializedName("revise_version")
            @JvmField
            var reviseVersion: Int = 0

            @SerializedName("erx_review_status")
            @JvmField
            var erxReviewStatus: String? = null

            @SerializedName("erx_action_time")
            @JvmField
            var erxActionTime: Long = 0

            /**
             * createdAt is Long? unlike the other timestamps, so an absent key stays null instead
             * of 0 and toRecordDetail passes that null on.
             */
            @SerializedName("created_at")
            @JvmField
            var createdAt: Long? = null

            @SerializedName("revise_reason")
            @JvmField
            var reviseReason: String? = null

            companion object {
                const val STATUS_VALID = "valid"
                const val STATUS_INVALID = "not_valid"
            }

            /**
             * Builds a fresh RecordDetail by copying fields one at a time; nothing is validated or
             * converted, so nulls and zero defaults pass straight through.
             */
            fun toRecordDetail(): PrescriptionRecord.RecordDetail {
                val recordDetail = PrescriptionRecord.RecordDetail()
                recordDetail.id = id
                recordDetail.type = type
                recordDetail.documentUrl = documentUrl
                // The target property is spelled thumbNailUrl, unlike the source thumbnailUrl.
                recordDetail.thumbNailUrl = thumbnailUrl
                recordDetail.expiryTimeValue = expiryTimeValue
                recordDetail.expiryTimeUnit = expiryTimeUnit
                recordDetail.maxRedeemCount = maxRedeemCount
                recordDetail.redemptionLeft = redemptionLeft
                recordDetail.expiryDate = expiryDate
                recordDetail.status = status
                recordDetail.reason = reason
                recordDetail.reviseVersion = reviseVersion
                recordDetail.erxReviewStatus = erxReviewStatus
                recordDetail.erxActionTime = erxActionTime
                recordDetail.createdAt = createdAt
                return recordDetail
            }
        }
    }
}
