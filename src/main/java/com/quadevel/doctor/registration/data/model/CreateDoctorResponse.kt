/*
 * Gson-mapped response body in which each field is a nullable var defaulting to null, so a key
 * missing from the JSON leaves that field null. Specialties come nested under
 * doctor_profile_sections.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class CreateDoctorResponse(
    @SerializedName("id") var id: String? = null,
    @SerializedName("external_id") var externalId: String? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("email_addresses") var emailAddresses: List<String>? = null,
    @SerializedName("doctor_profile_sections") var doctorProfileSections: DoctorProfileSections? = null
)
