/*
 * Request body pairing a mutable list of URLs with one consultation ID, written by Gson under the
 * annotated keys.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName

data class GroupingSignedUrlApiRequest(
    @SerializedName("urls")
    val urls: MutableList<String>,
    @SerializedName("consultation_id")
    val consultationId: String
)
