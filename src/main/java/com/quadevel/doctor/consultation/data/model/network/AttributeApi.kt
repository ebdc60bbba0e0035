package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Attributes of an eRx review: the reason the doctor gave when rejecting it.
 */
data class AttributeApi(
    @SerializedName("rejection_reason")
    val rejectionReason: String? = null
)
