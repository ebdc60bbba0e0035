package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation

/**
 * The notes of one consultation in the history: every doctor-note version and every medicine
 * recommendation. notesInfo is not in the JSON: the timeline fills it from the latest doctor note.
 */
data class ApiConsultationHistoryNotes(
    @SerializedName("doctor_note")
    val doctor_note: List<DoctorNote>? = null,
    @SerializedName("medical_recommendation")
    val medical_recommendation: List<MedicalRecommendation>? = null,
) {
    @Transient
    var notesInfo: NotesInfo? = null
}
