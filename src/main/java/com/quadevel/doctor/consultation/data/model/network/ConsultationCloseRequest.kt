/*
 * Request body for closing a consultation, sent as the doctor_note, medical_recommendation and
 * prescription lists; each defaults to null.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation

/**
 * With Gson's default settings, null lists are omitted, so a request built without a doctor note
 * sends no doctor_note key.
 */
class ConsultationCloseRequest(
    @SerializedName(value = "doctor_note") val doctorNote: List<DoctorNote>? = null,
    @SerializedName("medical_recommendation") val medicalRecommendations :
    List<MedicalRecommendation>? = null,
    @SerializedName(value = "prescription") val erxValidity: List<ErxValidity>? = null
) {
    // Closes a consultation without a doctor note.
    constructor(
        medicalRecommendations: List<MedicalRecommendation>?,
        erxValidity: List<ErxValidity>?
    ) : this(null, medicalRecommendations, erxValidity)
}
