/*
 * Request body that puts the doctor notes in a list under "doctor_note".
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

class DoctorNoteWrapperForApi (
        @SerializedName("doctor_note")
        private val doctorNotes: List<DoctorNoteForApi>
)
