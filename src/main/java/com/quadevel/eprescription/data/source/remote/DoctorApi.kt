package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.Doctor

class DoctorApi(
    @SerializedName("capabilities") val capabilities: List<String>,
    @SerializedName("doctor_profile_sections")
    val doctorProfileSections: DoctorProfileApi,
    @SerializedName("status") val status: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("pre_salutation") val preSalutation: String?,
    @SerializedName("post_salutation") val postSalutation: String?,
    @SerializedName("id") val id: String,
    @SerializedName("ai_consent") val aiConsent: Boolean?,
    @SerializedName("attributes") val attributes: List<DiagnosisAttributes>?,
    @SerializedName("slug") val slug: String?
) {
    /**
     * doctorProfileSections is declared non-null, so its conversion is called directly. The
     * nullable fields such as preSalutation, aiConsent, attributes and slug are passed on as they
     * are, null included.
     */
    fun toDomainDoctor() = Doctor(
        capabilities = capabilities,
        doctorProfileSections = doctorProfileSections.toDoctorProfileDomain(),
        status = status,
        firstName = firstName,
        lastName = lastName,
        imageUrl = imageUrl,
        thumbnailUrl = thumbnailUrl,
        preSalutation = preSalutation,
        postSalutation = postSalutation,
        id = id,
        aiConsent = aiConsent,
        attributes = attributes,
        slug = slug
    )
}
