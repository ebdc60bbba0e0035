/*
 * Serializes the given code strings as the JSON array external_ids.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ICDCodeRequestBody(
    @SerializedName("external_ids")
    val codes: List<String>
)
