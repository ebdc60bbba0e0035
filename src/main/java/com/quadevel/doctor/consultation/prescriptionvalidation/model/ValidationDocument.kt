/*
 * Holds a validation document's name, image URL and thumbnail URL, all optional.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

data class ValidationDocument(
    val name: String? = null,
    val imageUrl: String? = null,
    val thumbnailUrl: String? = null,
)
