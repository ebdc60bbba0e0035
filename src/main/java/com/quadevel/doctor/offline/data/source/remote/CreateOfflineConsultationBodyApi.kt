/*
 * This is the request body for creating an offline consultation, which Gson serializes as patient,
 * package IDs, attributes and patient ID. The nested Patient converts its string age into the
 * numeric "age" field when it is constructed, and it can build the domain Patient, where age is
 * recalculated from the date of birth.
 */
package com.quadevel.doctor.offline.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.age.AgeCalculator
import com.quadevel.doctor.util.TextUtil
import timber.log.Timber

class CreateOfflineConsultationBodyApi(
    @SerializedName("patient")
    val patient: Patient?,
    @SerializedName("packages")
    val packages: List<Packages>?,
    @SerializedName("attributes")
    val attributes: Attributes?,
    @SerializedName("patient_id")
    val patientId: String?
) {

    /**
     * autoClose has a private setter and starts as false.
     */
    class Attributes {
        @SerializedName("auto_close")
        var autoClose: Boolean = false
            private set
    }

    class Packages(
        @SerializedName("package_id")
        val packageId: String?
    )

    class Patient(
        @SerializedName("phone_number")
        var phoneNumber: String?,

        /**
         * Transient, so that Gson serializes [numberAge] as "age" instead.
         */
        @Transient
        var age: String?,

        @SerializedName("gender")
        var gender: String?,

        @SerializedName("name")
        var name: String?
    ) {
        @SerializedName("age")
        var numberAge: Int? = null

        @SerializedName("relation")
        var relation: String? = null

        @SerializedName("email")
        var email: String? = null

        @SerializedName("date_of_birth")
        var dob: String? = null

        @SerializedName("weight")
        var weight: String? = null

        @SerializedName("height")
        var height: String? = null

        @SerializedName("patient_id")
        var patientId: String? = null

        /**
         * This runs only once, so later changes to age do not update numberAge; for example, " 42
         * " becomes 42, while "4y" is logged and numberAge stays null.
         */
        init {
            if (!TextUtil.isNullOrEmpty(age)) {
                try {
                    numberAge = age?.trim()?.toInt()
                } catch (e: Exception) {
                    Timber.e(e.message)
                }
            }
        }

        /**
         * Age calculated from [dob], or empty if unknown. Also used by [toDomainModel].
         */
        fun getAgeFromDb(): String {
            // A null or empty dob gives "", and so does a date for which AgeCalculator returns no
            // result; otherwise the result is the whole years as text.
            dob?.let {
                return if (it.isNotEmpty()) {
                    AgeCalculator.calculateAge(dob)?.years?.toString() ?: ""
                } else
                    ""
            } ?: return ""
        }

        /**
         * Returns the domain model of the class.
         */
        fun toDomainModel(): com.quadevel.doctor.offline.domain.model.Patient {
            return com.quadevel.doctor.offline.domain.model.Patient(
                    phoneNumber, age, gender, name
            ).apply {
                relation = this@Patient.relation
                dob = this@Patient.dob
                // This replaces the constructor's age with the value derived from dob, so a
                // patient without a dob ends up with an empty age.
                age = this@Patient.getAgeFromDb()
                // patientId fills both id and patientId on the domain model.
                id = this@Patient.patientId
                patientId = this@Patient.patientId
                phoneNumber = this@Patient.phoneNumber
                weight = this@Patient.weight
                height = this@Patient.height
            }
        }
    }
}
