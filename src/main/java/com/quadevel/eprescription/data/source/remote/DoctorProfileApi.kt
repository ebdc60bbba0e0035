/*
 * Holds the sections of a doctor's profile read from JSON, each a list that may be absent, and
 * converts them to the domain DoctorProfile. The education, speciality and license lists go
 * through converters on their own classes. The nested Experience and PlaceOfPractice classes
 * convert single items, and the companion helpers apply them across a list.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.DoctorProfile

class DoctorProfileApi(
    @SerializedName("education")
    val educations: List<EducationApi>?,
    @SerializedName("place_of_practice")
    val placeOfPractice: List<PlaceOfPractice>?,
    @SerializedName("experience") val experience: List<Experience>?,
    @SerializedName("speciality") val specialities: List<SpecialityApi>?,
    @SerializedName("license") val license: List<LicenseApi>?
) {
    /**
     * The properties have null defaults and there are no constructor arguments, so a key missing
     * from the JSON leaves its property null. The JvmName annotations set the JVM getter names
     * explicitly.
     */
    class Experience {
        @get:JvmName("getStartMonth")
        @SerializedName("start_month")
        val startMonth: String? = null

        @get:JvmName("getStartYear")
        @SerializedName("start_year")
        val startYear: String? = null

        fun toExperienceDomain() = com.quadevel.eprescription.domain.model.Experience(
            startYear = startYear,
            startMonth = startMonth
        )
    }

    class PlaceOfPractice {
        @get:JvmName("getCity")
        @SerializedName("city")
        val city: String? = null

        @get:JvmName("getLocality")
        @SerializedName("locality")
        val locality: String? = null

        @get:JvmName("getPlace")
        @SerializedName("place")
        val place: String? = null

        fun toPlaceOfPracticeDomain() =
            com.quadevel.eprescription.domain.model.PlaceOfPractice(
                city = city,
                locality = locality,
                place = place
            )
    }

    /**
     * The two companion helpers turn an absent placeOfPractice or experience section into an empty
     * list rather than null.
     */
    fun toDoctorProfileDomain() = DoctorProfile(
        educations = EducationApi.toEducationListDomain(educations),
        placeOfPractice = toPlaceOfPracticeListDomain(placeOfPractice),
        experience = toExperienceListDomain(experience),
        specialities = SpecialityApi.toSpecialityListDomain(specialities),
        license = LicenseApi.toLicenseListDomain(license)
    )

    companion object {
        // A null input returns an empty list because the safe call skips forEach. For example, two
        // entries in give two domain entries out, in the same order.
        fun toPlaceOfPracticeListDomain(placeOfPractice: List<PlaceOfPractice>?): List<com.quadevel.eprescription.domain.model.PlaceOfPractice> {
            val placeOfPractices = ArrayList<com.quadevel.eprescription.domain.model.PlaceOfPractice>()
            placeOfPractice?.forEach {
                placeOfPractices.add(it.toPlaceOfPracticeDomain())
            }
            return placeOfPractices
        }

        // Follows the same pattern as the place-of-practice helper: null gives an empty list, and
        // input order is kept.
        fun toExperienceListDomain(experience: List<Experience>?): List<com.quadevel.eprescription.domain.model.Experience> {
            val experiences = ArrayList<com.quadevel.eprescription.domain.model.Experience>()
            experience?.forEach {
                experiences.add(it.toExperienceDomain())
            }
            return experiences
        }
    }
}
