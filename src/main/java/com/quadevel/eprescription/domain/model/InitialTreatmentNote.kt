/*
 * Carries an initial treatment note mapped to snake_case JSON keys by Gson; every field is
 * nullable and defaults to null, so an unset flag differs from false.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

data class InitialTreatmentNote(

    @SerializedName("symptoms")
    var symptoms: String? = null,

    @SerializedName("medical_history")
    var medicalHistory: String? = null,

    @SerializedName("treatment_goals")
    var treatmentGoals: String? = null,

    @SerializedName("generated_by_aida")
    var generatedByAida: Boolean? = null
)
