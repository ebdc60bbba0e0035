/*
 * Request body for inviting medical personnel, mapped to snake_case JSON keys by Gson; only type
 * and isFollowUp start with non-null defaults.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

/**
 * customerConsultationId is written under the key current_consultation_id, so renaming the
 * property leaves the JSON key unchanged.
 */
data class InviteMedicalPersonnelBody(
    @SerializedName("patient_id")
    var patientId: String? = null,

    @SerializedName("doctor_category_id")
    var doctorCategoryId: String? = null,

    @SerializedName("type")
    var type: String? = "digital_clinic",

    @SerializedName("is_follow_up")
    var isFollowUp: Boolean? = false,

    @SerializedName("treatment_id")
    var treatmentId: String? = null,

    @SerializedName("category")
    var category: String? = null,

    @SerializedName("current_consultation_id")
    var customerConsultationId: String? = null
)
