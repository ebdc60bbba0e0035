/*
 * Gson fills these fields from the JSON keys rejection_reason and failure_reason, and any missing
 * key leaves its field null.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.model

import com.google.gson.annotations.SerializedName

data class ValidationAttributesApi(
    @SerializedName("rejection_reason")
    val rejectionReason: String? = null,
    @SerializedName("failure_reason")
    val failureReason: String? = null,
)
