package com.quadevel.doctor.consultation.network.model

import com.google.gson.annotations.SerializedName

/**
 * Remote configuration of the eRx explanation: whether it is offered and how many explanations
 * a consultation may request.
 */
data class ErxExplanationConfig(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("limit") val limit: Int = 1,
)
