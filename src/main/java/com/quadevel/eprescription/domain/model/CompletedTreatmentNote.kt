/*
 * Holds a finished treatment note's results and notes plus a generatedByAida flag, all nullable
 * and mapped by Gson to snake_case keys.
 */
package com.quadevel.eprescription.domain.model

import com.google.gson.annotations.SerializedName

data class CompletedTreatmentNote(
    @SerializedName("final_results")
    var finalResults: String? = null,
    @SerializedName("important_notes")
    var importantNotes: String? = null,
    @SerializedName("generated_by_aida")
    var generatedByAida: Boolean? = null,
)
