/*
 * Holds one item's quantity, instructions, product, selling unit and dosage data. Every field,
 * even the OCR confidence score, is a nullable String that this class neither parses nor checks.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

data class ValidationDocumentContentItem(
    val item: String? = null,
    val quantity: String? = null,
    val userInstructions: String? = null,
    val ocrConfidenceScore: String? = null,
    val productId: String? = null,
    val sellingUnit: String? = null,
    val dosageRx: String? = null,
    val usageInstructions: String? = null,
)
