/*
 * Gson request body for a product recommendation revision: wrapped notes under "notes" and an
 * optional "reason" that defaults to null.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class SubmitProductRecommendationReviseReqBody(
    @SerializedName("notes") val notes: ProductRecommendationApiRequestWrapper,
    @SerializedName("reason") val reviseReason : String? = null
)
