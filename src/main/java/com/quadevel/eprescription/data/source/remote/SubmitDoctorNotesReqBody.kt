/*
 * Gson request body that sends doctor notes under "doctor_note", with an optional revise reason
 * under "reason" that defaults to null.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DoctorNoteForApi

data class SubmitDoctorNotesReqBody(
    @SerializedName("doctor_note") val doctorNotes: List<DoctorNoteForApi>,
    @SerializedName("reason") val reviseReason: String? = null
)
