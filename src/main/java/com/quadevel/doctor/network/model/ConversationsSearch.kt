/*
 * Models the JSON response of a paged conversation search, deserialised by Gson, and converts it
 * into two domain shapes. Both converters walk result in order and produce one entry per element.
 * Both stamp each entry with the fixed ROOM_PELDAVIK type and copy next_page through as the
 * pagination flag. The nested classes mirror the nested JSON objects.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.consultation.data.model.network.Room
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch
import com.quadevel.doctor.consultationHistory.domain.model.PatientHistoryConsultation

data class ConversationsSearch(
    @SerializedName("result")
    val result: List<Result>,
    @SerializedName("next_page")
    val isNextPage: Boolean,
    @SerializedName("total_count")
    val totalCount: Int
) {
    /**
     * Each result maps to a single room of type ROOM_PELDAVIK; its last message time becomes the
     * card's updatedAt, and isNextPage passes through unchanged.
     */
    fun toDomainConsultationSearch(): ConsultationSearch {
        // ConsultationSearch is built with its no-argument constructor and then filled in, so its
        // result and nextPage must be mutable properties.
        return ConsultationSearch().apply {
            // The qualified receiver is required because inside apply a bare result resolves to
            // ConsultationSearch's own result property, not this response's list.
            result = this@ConversationsSearch.result.map { result ->
                ConsultationSearch.Result().apply {
                    customerName = result.patient.name
                    externalId = result.externalId
                    // Room is given chatRoomId directly, so a missing chat_room_id reaches the
                    // room as null rather than "".
                    rooms = listOf(Room(type = ROOM_PELDAVIK, roomId = result.chatRoomId))
                    updatedAt = result.lastMessageTime
                    consultationStatus = result.status
                    treatmentDetails = result.treatmentDetails
                    // lastActivityAt is kept separate from updatedAt and stays null when
                    // last_activity_at is absent.
                    lastActivityAt = result.lastActivityAt
                    erxReviewStatus = result.erxReviewStatus
                }
            }
            // isNextPage refers to this response's property, since the receiver's field is named
            // nextPage.
            nextPage = isNextPage
        }
    }

    companion object {
        /**
         * Shared by both converters, as the room type in one and as consultationType in the other.
         */
        const val ROOM_PELDAVIK = "peldavik"
    }

    /**
     * Every result yields exactly one entry, so the history keeps the same order and size as
     * result. The only difference between the branches is conversationId, which becomes "" when
     * chat_room_id is absent. consultationId is always "", and a null patient name becomes "".
     */
    fun toDomainModel(): PatientConsultationSearch {
        // Filled in the same order as result, so index i of the history matches index i of the
        // response.
        val list = ArrayList<PatientHistoryConsultation>()
        result.forEach { history ->
            if (history.chatRoomId != null) {
                list.add(
                    PatientHistoryConsultation(
                        consultationType = ROOM_PELDAVIK,
                        consultationId = "",
                        createdAt = history.lastMessageTime,
                        updatedAt = history.lastMessageTime,
                        conversationId = history.chatRoomId,
                        patientName = history.patient.name ?: ""
                    )
                )
            } else {
                list.add(
                    PatientHistoryConsultation(
                        consultationType = ROOM_PELDAVIK,
                        consultationId = "",
                        createdAt = history.lastMessageTime,
                        updatedAt = history.lastMessageTime,
                        conversationId = "",
                        patientName = history.patient.name ?: ""
                    )
                )
            }
        }

        return PatientConsultationSearch(
            nextPage = isNextPage,
            patientHistoryList = list
        )
    }

    data class Result(
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("doctor_id")
        val doctorId: String,
        @SerializedName("external_id")
        val externalId: String,
        @SerializedName("chat_room_id")
        val chatRoomId: String? = null,
        @SerializedName("last_message_time")
        val lastMessageTime: Long,
        @SerializedName("status")
        val status: String,
        @SerializedName("patient")
        val patient: Patient,
        @SerializedName("treatment_details")
        val treatmentDetails: ConsultationSearch.Result.TreatmentDetails,
        @SerializedName("last_activity_at")
        val lastActivityAt: Long? = null,
        @SerializedName("erx_review_status")
        val erxReviewStatus: String? = null
    )

    /**
     * Every field is nullable and defaults to null, so any of them may be absent from the JSON.
     * The converters here read only name.
     */
    data class Patient(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("age")
        val age: Int? = null,
        @SerializedName("phone_number")
        val phoneNumber: String? = null,
        @SerializedName("date_of_birth")
        val dateOfBirth: String? = null,
        @SerializedName("gender")
        val gender: String? = null,
        @SerializedName("weight")
        val weight: String? = null,
        @SerializedName("height")
        val height: String? = null
    )

    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor. When built
     * that way, lastPayment starts as an empty LastPayment rather than null.
     */
    data class ConversationWithConsultation(
        @SerializedName("user_id")
        var userId: String? = null,
        @SerializedName("doctor_id")
        var doctorId: String? = null,
        @SerializedName("external_id")
        var externalId: String? = null,
        @SerializedName("chat_room_id")
        var chatRoomId: String? = null,
        @SerializedName("last_message_time")
        var lastMessageTime: Long? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("consultation_id")
        var consultationId: String? = null,
        @SerializedName("last_payment")
        var lastPayment: LastPayment? = LastPayment(),
        @SerializedName("last_payment_status")
        var lastPaymentStatus: String? = null
    )

    /**
     * Holds the payment object nested under last_payment. Every field is nullable; amount is a
     * Double and recorded_date a Long.
     */
    data class LastPayment(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("method")
        var method: String? = null,
        @SerializedName("payment_reference_id")
        var paymentReferenceId: String? = null,
        @SerializedName("txn_type")
        var txnType: String? = null,
        @SerializedName("currency")
        var currency: String? = null,
        @SerializedName("amount")
        var amount: Double? = null,
        @SerializedName("comments")
        var comments: String? = null,
        @SerializedName("transaction_reference_id")
        var transactionReferenceId: String? = null,
        @SerializedName("recorded_date")
        var recordedDate: Long? = null
    )


}
