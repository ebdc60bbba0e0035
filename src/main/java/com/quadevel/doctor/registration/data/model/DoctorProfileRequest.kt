/*
 * Gson request body with each property mapped to a snake_case JSON key. Only the two salutations
 * and city are nullable; every other field, including the list of SpecialtyPayload objects and the
 * terms flag, must be supplied by the caller.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class DoctorProfileRequest(
    @SerializedName("pre_salutation")   val preSalutation   : String?,
    @SerializedName("post_salutation")  val postSalutation  : String?,
    @SerializedName("full_name")        val fullName        : String,
    @SerializedName("nik")              val nik             : String,
    @SerializedName("date_of_birth")    val dateOfBirth     : String,
    @SerializedName("gender")           val gender          : String,
    @SerializedName("email")            val email           : String,
    @SerializedName("phone_number")     val phoneNumber     : String,
    @SerializedName("specialty")        val specialty       : List<SpecialtyPayload>,
    @SerializedName("agree_to_terms")   val agreeToTerms    : Boolean,
    @SerializedName("city")             val city            : String?
)
