package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.AidaDoctorNotesInfo

class NotesData(
    @SerializedName("advice")
    val advice: String? = null,
    @SerializedName("summary")
    val summary: String? = null,
    @SerializedName("symptoms")
    val symptoms: List<String>? = null,
    @SerializedName("consultation_profile_mismatch")
    val consultationProfileMismatch: Boolean? = null,
    @SerializedName("consulted_patient_info")
    val consultedPatientInfo: ConsultedPatientInfo? = null,
) {

    /**
     * Whether AIDA judged the consulted patient to differ from the selected profile: the
     * consultation_profile_mismatch flag under the name the notes screens read. Null when AIDA gave
     * no answer.
     */
    val isDifferentPatient: Boolean?
        get() = consultationProfileMismatch

    /**
     * Only symptoms, summary and advice are copied; the profile mismatch flag and patient info are
     * dropped. Nulls are passed as they are.
     */
    fun toAidaDoctorNotesInfo(): AidaDoctorNotesInfo {
        val aidaDoctorNotesInfo = AidaDoctorNotesInfo()
        aidaDoctorNotesInfo.setAidaNotesInfo(symptoms, summary, advice)
        return aidaDoctorNotesInfo
    }

}
