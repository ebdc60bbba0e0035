/*
 * Gson request body whose JSON keys come from SerializedName, with requestType defaulting to
 * CONSULTATION_NOTES_SUMMARY.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

data class AidaGeneratedContentReqBody(
    @SerializedName("consultation_id")
    val consultationId: String? = "",
    @SerializedName("request_type")
    val requestType: String? = "CONSULTATION_NOTES_SUMMARY"
)
