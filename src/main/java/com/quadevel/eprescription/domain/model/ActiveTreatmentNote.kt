/*
 * Gson-mapped treatment note whose fields are all nullable and default to null.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

data class ActiveTreatmentNote(
    @SerializedName("progress")
    var progress: String? = null,
    @SerializedName("important_notes")
    var importantNotes: String? = null,
    @SerializedName("generated_by_aida")
    var generatedByAida: Boolean? = null,
)
