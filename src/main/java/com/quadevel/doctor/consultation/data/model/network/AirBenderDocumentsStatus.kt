/*
 * Gson model of a documents status string plus an optional DocumentError, null by default.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class AirBenderDocumentsStatus(
    @SerializedName("status") val status: String,
    @SerializedName("error") val error: DocumentError? = null
)
