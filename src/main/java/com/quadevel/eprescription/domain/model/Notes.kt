/*
 * Groups treatment notes into initial, active and completed lists, which Gson fills from the
 * snake_case keys named in @SerializedName.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Each list defaults to null, so a missing key leaves null rather than an empty list.
 */
data class Notes(
    @SerializedName("initial_treatment_note")
    var initialTreatmentNote: ArrayList<InitialTreatmentNote>? = null,
    @SerializedName("active_treatment_note")
    var activeTreatmentNote: ArrayList<ActiveTreatmentNote>? = null,
    @SerializedName("completed_treatment_note")
    var completedTreatmentNote: ArrayList<CompletedTreatmentNote>? = null
)
