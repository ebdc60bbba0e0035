/*
 * Gson-mapped summary of a group of consultations, pairing the list of ApiConsultationHistory
 * records with server-supplied counts, first and last dates, last doctor, patient name and first
 * diagnosis.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName

data class ApiConsultationHistoryGroup(
    @SerializedName("consultations")
    val consultations: List<ApiConsultationHistory>? = ArrayList(),
    @SerializedName("consultations_count")
    val consultations_count: Int? = 0,
    @SerializedName("doctors_count")
    val doctors_count: Int? = 0,
    @SerializedName("first_consultation_date")
    val first_consultation_date: Long? = 0,
    @SerializedName("group_id")
    val group_id: String? = "",
    @SerializedName("last_consultation_date")
    val last_consultation_date: Long? = 0,
    @SerializedName("last_doctor_name")
    val last_doctor_name: String? = "",
    @SerializedName("patient_name")
    val patientName: String? = "",
    @SerializedName("first_diagnosis")
    val firstDiagnosis: String? = "",
    @SerializedName("name")
    val name: String? = ""
)
