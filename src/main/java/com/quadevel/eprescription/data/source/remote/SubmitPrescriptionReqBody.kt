/*
 * Gson request body for submitting a prescription: medical recommendations, plus validity entries
 * whose Kotlin name erxValidity is sent under the "prescription" key.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation

/**
 * reviseReason defaults to null, so callers can build this without giving a reason.
 */
data class SubmitPrescriptionReqBody(
    @SerializedName("medical_recommendation") val medicalRecommendations: List<MedicalRecommendation>,
    @SerializedName("prescription") val erxValidity: List<ErxValidity>,
    @SerializedName("reason") val reviseReason: String? = null
)
