/*
 * Holds a doctor's profile as Gson reads it: five optional lists, one per JSON section, two of
 * them typed by the nested Experience and PlaceOfPractice classes. A missing section stays null
 * rather than empty, so readers must null-check each list.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class DoctorProfile(
    @SerializedName("education")
    val educations: List<Education>? = null,

    @SerializedName("place_of_practice")
    val placeOfPractice: List<PlaceOfPractice>? = null,

    @SerializedName("experience")
    val experience: List<Experience>? = null,

    @SerializedName("speciality")
    val specialities: List<Speciality>? = null,

    @SerializedName("license")
    val license: List<License>? = null
) {

    /**
     * Only the start month and year are mapped, both as strings.
     */
    class Experience {
        @SerializedName("start_month")
        val startMonth: String? = null

        @SerializedName("start_year")
        val startYear: String? = null
    }

    /**
     * Each location field is a nullable string, left null when its key is absent.
     */
    class PlaceOfPractice {
        @SerializedName("city")
        val city: String? = null

        @SerializedName("locality")
        val locality: String? = null

        @SerializedName("place")
        val place: String? = null
    }
}
