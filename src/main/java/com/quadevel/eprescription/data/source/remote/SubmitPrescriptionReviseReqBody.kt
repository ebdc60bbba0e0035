/*
 * Gson request body for a prescription revision: wrapped recommendation notes under "notes", and a
 * nullable string property named erxValidity that is sent as "reason".
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class SubmitPrescriptionReviseReqBody(
    @SerializedName("notes") val notes: MedicalRecommendationApiRequestWrapper,
    @SerializedName("reason") val erxValidity : String? = null
)
