/*
 * Request body that Gson serializes as a single list of medical recommendations under the key
 * medical_recommendations.
 */
package com.quadevel.doctor.consultation.summary.data.remote.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.MedicalRecommendation

data class ErxExplanationRequest(
    @SerializedName("medical_recommendations")
    val medicalRecommendations: List<MedicalRecommendation>
)
