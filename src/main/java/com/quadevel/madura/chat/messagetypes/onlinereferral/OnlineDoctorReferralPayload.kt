/*
 * Holds the data of an online doctor referral message, which OnlineDoctorReferralMimeType reads
 * and writes. Every field except version starts null. parsePayload fills the fields from incoming
 * JSON, and composeJson serializes them with Gson using the SerializedName keys where present.
 */
package com.quadevel.madura.chat.messagetypes.onlinereferral

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class OnlineDoctorReferralPayload : MimeTypePayload {
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("notes")
    var notes: String? = null

    @SerializedName("doctor_info")
    var doctorInfo: DoctorInfo? = null

    /**
     * This field has no SerializedName, so Gson writes it as "speciality", the same key
     * parsePayload reads.
     */
    var speciality: List<Speciality>? = null

    class DoctorInfo {
        @SerializedName("doctor_id")
        var doctorId: String? = null

        @SerializedName("slug")
        var slug: String? = null

        var name: String? = null
        var thumbnail: String? = null

        @SerializedName("is_bintan")
        var isBintan: Boolean? = null

        @SerializedName("place_of_practice")
        var placeOfPractice: List<String>? = null

        var experience: Experience? = null
    }

    class Experience {
        /**
         * Both values default to 0, and parsePayload sets them only when an experience object is
         * present.
         */
        var year: Int = 0

        var month: Int = 0
    }

    class Speciality(
        @SerializedName("default")
        var default: String? = null,
        var id: String? = null,
        @SerializedName("slug")
        var slug: String? = null
    )
}
