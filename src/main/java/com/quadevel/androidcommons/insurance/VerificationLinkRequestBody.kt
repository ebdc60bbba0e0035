/*
 * Gson request body for a verification link; each field is nullable and serialized under a
 * snake_case key.
 */
package com.quadevel.androidcommons.insurance

import com.google.gson.annotations.SerializedName

data class VerificationLinkRequestBody(
    @SerializedName("patient_id") var patientId: String? = null,
    @SerializedName("transaction_id") var transactionId: String? = null,
    @SerializedName("transaction_type") var transactionType: String? = null
)
