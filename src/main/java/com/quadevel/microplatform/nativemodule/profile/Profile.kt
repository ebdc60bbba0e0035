/*
 * Holds profile data that Gson reads and writes under the snake_case JSON names given by
 * SerializedName.
 */
package com.quadevel.microplatform.nativemodule.profile

import com.google.gson.annotations.SerializedName

/**
 * The last four fields default to null, so Kotlin callers such as toProfileContainer can leave
 * them out. Every field is nullable, including the Int height and weight.
 */
data class Profile(
    @SerializedName(value = "full_name")
    val fullName: String?,
    @SerializedName(value = "dob")
    val dob: String?,
    @SerializedName(value = "height")
    val height: Int?,
    @SerializedName(value = "weight")
    val weight: Int?,
    @SerializedName(value = "gender")
    val gender: String?,
    @SerializedName(value = "phone_number")
    val phoneNumber: String?,
    @SerializedName(value = "email")
    val email: String?,
    @SerializedName(value = "id")
    val id: String?,
    @SerializedName(value = "specialities")
    val specialities: List<Speciality>? = null,
    @SerializedName(value = "nik")
    val nik: String? = null,
    @SerializedName(value = "status")
    val status: String? = null,
    @SerializedName(value = "consultation_types")
    val consultationTypes: List<String>? = null,
)
