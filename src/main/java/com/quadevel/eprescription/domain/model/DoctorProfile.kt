/*
 * Groups a doctor's educations, practice places, experience, specialities and licenses as mutable
 * lists that all start empty.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

class DoctorProfile() {
    var educations: List<Education>? = ArrayList()
    var placeOfPractice: List<PlaceOfPractice>? = ArrayList()
    var experience: List<Experience> = ArrayList()
    /**
     * Gson reads this list from either the "speciality" or "specialities" key but writes it as
     * "speciality".
     */
    @SerializedName(
        value = "speciality",
        alternate = ["specialities"]
    )
    var specialities: List<Speciality>? = ArrayList()
    var license: List<License> = ArrayList()

    /**
     * Runs the empty constructor, then replaces every list, so null educations or placeOfPractice
     * stay null.
     */
    constructor(
        educations: List<Education>?,
        placeOfPractice: List<PlaceOfPractice>?,
        experience: List<Experience>,
        specialities: List<Speciality>,
        license: List<License>) : this() {
        this.educations = educations
        this.placeOfPractice = placeOfPractice
        this.experience = experience
        this.specialities = specialities
        this.license = license
    }
}
