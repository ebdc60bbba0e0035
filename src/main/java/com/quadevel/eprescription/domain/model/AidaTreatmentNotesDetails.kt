/*
 * Holds six optional free-text sections of treatment notes, each mapped by Gson's SerializedName
 * to a snake_case JSON key.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so an empty instance can be created and filled later.
 */
data class AidaTreatmentNotesDetails(
    @SerializedName("symptoms")
    var symptoms: String? = null,
    @SerializedName("medical_history")
    var medicalHistory: String? = null,
    @SerializedName("treatment_goals")
    var treatmentGoals: String? = null,
    @SerializedName("progress")
    var progress: String? = null,
    @SerializedName("important_notes")
    var importantNotes: String? = null,
    @SerializedName("final_results")
    var finalResults: String? = null,
)
