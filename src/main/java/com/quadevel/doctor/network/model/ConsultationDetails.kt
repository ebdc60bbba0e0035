/*
 * Gson model of a consultation payload: the top-level object nests the consultation record, the
 * patient and a summary card, each mapped from snake_case JSON keys through SerializedName.
 * Consultation itself nests packages, participants and rooms, and each room carries its own
 * participant list with a looser entity type. Fields default to null or zero, so callers must
 * handle any key missing from the JSON. receivedTime is the one member kept out of the JSON
 * mapping.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

class ConsultationDetails {

    @SerializedName("consultation")
    var consultation: Consultation? = null

    @SerializedName("patient")
    var patient: Patient? = null

    @SerializedName("consultation_card")
    var consultationCard: ConsultationCard? = null

    /**
     * Transient, so Gson neither writes nor reads it; after parsing it stays 0L until code sets
     * it.
     */
    @Transient
    var receivedTime: Long = 0L

    /**
     * When built in code, the constructor argument seeds both phoneNumber and phone, so the two
     * start equal; Gson maps phone to phone_number, while phoneNumber has no annotation and is
     * matched by its own name.
     */
    class Patient(phoneNumber: String?) {
        @SerializedName("address")
        var address: String? = null

        @SerializedName("age")
        var age: String? = null

        @SerializedName("date_of_birth")
        var dateOfBirth: String? = null

        @SerializedName("email")
        var email: String? = null

        @SerializedName("gender")
        var gender: String? = null

        @SerializedName("height")
        var height: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("patient_id")
        var patientId: String? = null

        @SerializedName("relation")
        var relation: String? = null

        @SerializedName("weight")
        var weight: String? = null

        var phoneNumber = phoneNumber

        @SerializedName("phone_number")
        var phone: String? = phoneNumber
    }

    class Consultation {

        /**
         * Gson parses elements typed Any into generic values such as maps, lists, strings and
         * doubles, so callers must cast them; the same holds for documents, feedbacks, notes and
         * payments.
         */
        @SerializedName("adjustments")
        var adjustments: List<Any>? = null

        @SerializedName("documents")
        var documents: List<Any>? = null

        @SerializedName("end_time")
        var endTime: String? = null

        @SerializedName("feedbacks")
        var feedbacks: List<Any>? = null

        @SerializedName("notes")
        var notes: List<Any>? = null

        @SerializedName("packages")
        var packages: List<Packages>? = null

        @SerializedName("participants")
        var participants: List<Participants>? = null

        @SerializedName("patient_id")
        var patientId: String? = null

        @SerializedName("payments")
        var payments: List<Any>? = null

        @SerializedName("rooms")
        var rooms: List<Rooms>? = null

        @SerializedName("start_time")
        var startTime: String? = null

        @SerializedName("status")
        var status: String? = null

        /**
         * Stays 0.0 when the JSON omits total, because Gson builds this class through its no-arg
         * constructor, which runs the field initializers.
         */
        @SerializedName("total")
        var total: Double = 0.0

        @SerializedName("type")
        var type: String? = null

        @SerializedName("customer_consultation_id")
        var customerConsultationId: String? = null

        @SerializedName("attributes")
        var attributes: ConsultationAttributes? = null

        class Packages {
            @SerializedName("max_time_unit")
            var maxTimeUnit: String? = null

            @SerializedName("max_time_value")
            var maxTimeValue: Double = 0.0

            @SerializedName("package_id")
            var packageId: String? = null

            @SerializedName("price")
            var price: Double = 0.0

            @SerializedName("time_unit")
            var timeUnit: String? = null

            @SerializedName("time_value")
            var timeValue: Double = 0.0
        }

        class Participants {
            @SerializedName("entity_id")
            var entityId: String? = null

            @SerializedName("entity_type")
            var entityType: String? = null

            @SerializedName("participant_type")
            var participantType: String? = null
        }

        class Rooms {
            @SerializedName("participants")
            var participants: List<Participants>? = null

            @SerializedName("room_id")
            var roomId: String? = null

            @SerializedName("room_url")
            var roomUrl: String? = null

            @SerializedName("type")
            var type: String? = null

            class Participants {
                @SerializedName("entity_id")
                var entityId: String? = null

                /**
                 * Typed Any, unlike the consultation-level Participants, so a value of any JSON
                 * shape is accepted here.
                 */
                @SerializedName("entity_type")
                var entityType: Any? = null

                @SerializedName("participant_type")
                var participantType: String? = null
            }
        }
    }

    class ConsultationCard {

        @SerializedName("consultation_status")
        var consultationStatus: String? = null

        @SerializedName("consultation_id")
        var consultationId: String? = null

        @SerializedName("customer_name")
        var customerName: String? = null

    }

    /**
     * Declared inner, so every instance is tied to an enclosing ConsultationDetails; it is the
     * type of Consultation.attributes.
     */
    inner class ConsultationAttributes {
        @SerializedName("form_group_submission_external_id")
        var formGroupSubmissionExternalId: String? = null
    }

}
