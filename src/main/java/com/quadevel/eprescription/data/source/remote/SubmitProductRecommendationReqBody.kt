/*
 * Gson request body that sends product recommendations, typed as MedicalRecommendation items,
 * under the "product_recommendation" key.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.MedicalRecommendation

data class SubmitProductRecommendationReqBody(
    @SerializedName("product_recommendation") val productRecommendations: List<MedicalRecommendation>
)
