/*
 * Bundles medical recommendations and prescription validity entries into one request body that
 * Gson writes under the medical_recommendation and prescription keys.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation

data class MedicalRecommendationApiRequestWrapper(
        @SerializedName("medical_recommendation")
        val medicalRecommendations: List<MedicalRecommendation>,
        @SerializedName("prescription")
        val erxValidity: List<ErxValidity>)
