/*
 * Display name in two languages: the JSON key id fills bahasa, and default fills english.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class DisplayName(
    @SerializedName("id") var bahasa: String? = null,
    @SerializedName("default") var english: String? = null
)
