package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Model class for Document status codes
 */
data class DocumentError(
    @SerializedName("code")
    val code: String
)
