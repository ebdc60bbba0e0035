/*
 * Turns a patient search response into a SearchPatient: the top-level fields build a single
 * Patient, and each non-null entry of the "patients" list is converted on its own into the
 * relations list. The entry marked as "self" also supplies that Patient's id.
 */
package com.quadevel.doctor.offline.data.source.remote

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.age.AgeCalculator
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.model.SearchPatient

data class SearchPatientApiResponse(
    val id: String,
    val first_name: String,
    val last_name: String?,
    val weight: String?,
    val height: String?,
    val dob: String,
    val email: String,
    val gender: String,
    val phone: String,
    val name: String,
    val user_id: String,
    @SerializedName("patients") val relationList: List<CreateOfflineConsultationBodyApi.Patient>?
) {
    fun toDomainModel(): SearchPatient {
        // Age is computed only for a non-empty dob, and only its whole years are kept, as text.
        val age = if (!TextUtils.isEmpty(dob)) AgeCalculator.calculateAge(dob) else null
        var objAge: String? = null
        if (age != null) { objAge = age.years.toString() }

        val patientList = ArrayList<Patient>()
        var selfID = ""

        relationList?.forEach {
            it?.let {
                patientList.add(it.toDomainModel())
                // Matching ignores case, and if several entries are "self", the last one wins.
                if (it.relation.equals("self",true)) {
                    selfID =  it.patientId?:""
                }
            }
        }

        val patient = Patient(phone, objAge,
            gender,
            if(last_name!=null && last_name.length>0) "$first_name $last_name" else first_name,
            selfID)
        patient.height = height
        patient.weight = weight
        patient.userId = user_id
        return SearchPatient(patient,patientList)
    }
}
