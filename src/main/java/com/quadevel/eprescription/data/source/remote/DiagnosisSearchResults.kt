/*
 * One page of diagnosis codes read from JSON, with a flag for whether more pages follow.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class DiagnosisSearchResults (
    @SerializedName("result") var result: List<DiagnosisCode>,
    @SerializedName("next_page") var nextPageExists: Boolean
)
