/*
 * Optional details of the patient actually consulted, sent as a request body; every field defaults
 * to null, age and weight are whole numbers, and SerializedName fixes each JSON key.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ConsultedPatientRequest(
    @SerializedName("consultation_profile_mismatch") val consultationProfileMismatch: Boolean? = null,
    @SerializedName("consulted_patient_name") val consultedPatientName: String? = null,
    @SerializedName("consulted_patient_gender") val consultedPatientGender: String? = null,
    @SerializedName("consulted_patient_age") val consultedPatientAge: Int? = null,
    @SerializedName("consulted_patient_weight") val consultedPatientWeight: Int? = null
)
