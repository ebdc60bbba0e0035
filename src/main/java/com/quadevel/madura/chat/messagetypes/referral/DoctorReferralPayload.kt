/*
 * Holds a doctor referral chat payload that Gson maps from JSON keys and that Parcelize lets
 * travel through Android Parcels; DoctorInfo, Experience and Speciality nest inside it.
 */
package com.quadevel.madura.chat.messagetypes.referral

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so Kotlin adds a no-argument constructor and missing JSON keys
 * keep those defaults, such as version "1.0.0"; speciality has no SerializedName, so Gson matches
 * the key "speciality".
 */
@Parcelize
data class DoctorReferralPayload(
    @SerializedName("version")
    var version: String ="1.0.0",
    @SerializedName("consultation_id")
    var consultationId : String? = null,
    @SerializedName("conversation_id")
    var conversationId: String? = null,
    @SerializedName("doctor_info")
    var doctorInfo: DoctorInfo? = null,
    @SerializedName("notes")
    var notes: String? = null,
    var speciality: List<Speciality>? = null
) : MimeTypePayload, Parcelable {

    /**
     * id uses its property name as the JSON key.
     */
    @Parcelize
    data class Speciality (
        @SerializedName("default")
        var default : String? = null,
        var id : String? = null,
        @SerializedName("slug")
        var slug : String? = null
    ) : Parcelable

    /**
     * month and year stay 0 when absent.
     */
    @Parcelize
    data class Experience (
        var month : Int = 0,
        var year : Int = 0
    ) : Parcelable

    /**
     * name, thumbnail and experience use their property names as JSON keys.
     */
    @Parcelize
    data class DoctorInfo (

        var name : String? = null,
        var thumbnail : String? = null,
        @SerializedName("doctor_id")
        var doctorId : String? = null,
        @SerializedName("slug")
        var slug : String? = null,
        var experience : Experience? = null,
        @SerializedName("is_bintan")
        var isBintan : Boolean? = null,
        @SerializedName("place_of_practice")
        var placeOfPractice : List<String>? = null
    ) : Parcelable
}
