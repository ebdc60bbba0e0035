/*
 * Gson model for one entry of the validation summary's document_content array, turned into a
 * domain item by toSummaryResponse.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null. The mapper fills the domain item from
 * productName, not from item.
 */
data class ValidationDocumentContentItemApi(
    @SerializedName("item") val item: String? = null,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("quantity") val quantity: String? = null,
    @SerializedName("user_instructions") val userInstructions: String? = null,
    @SerializedName("ocr_confidence_score") val ocrConfidenceScore: String? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("selling_unit") val sellingUnit: String? = null,
    @SerializedName("dosage_rx") val dosageRx: String? = null,
    @SerializedName("usage_instructions") val usageInstructions: String? = null
)
