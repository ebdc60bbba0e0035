/*
 * Wraps the medical recommendations in a body whose single key is product_recommendation when Gson
 * serializes it.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.MedicalRecommendation

class ProductRecommendationApiRequestWrapper(
    @SerializedName("product_recommendation") val productRecommendations:
    List<MedicalRecommendation>
)
