/*
 * Holds a validation entry's rejection and failure reasons, read by Gson from snake_case keys,
 * each null when absent.
 */
package com.quadevel.doctor.prescriptionvalidation

import com.google.gson.annotations.SerializedName

data class ValidationAttributes(
    @SerializedName("rejection_reason")
    val rejectionReason: String? = null,
    @SerializedName("failure_reason")
    val failureReason: String? = null,
)
