/*
 * Maps a benefit provider's name and id from JSON; either is null when its key is absent.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class AdjustmentAttributes(
        @SerializedName("benefit_provider") val provider: String? = null,
        @SerializedName("benefit_provider_id") val providerId: String? = null
)
