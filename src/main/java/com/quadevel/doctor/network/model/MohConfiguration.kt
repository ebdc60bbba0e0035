/*
 * Gson-mapped moh settings, defaulting to false and null when keys are absent.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

data class MohConfiguration(
    @SerializedName("moh_active")
    val mohActive: Boolean = false,
    @SerializedName("moh_message")
    val mohMessage: String? = null
)
