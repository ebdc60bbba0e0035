/*
 * Response envelope for Aida doctor notes: a request id and a status beside a NotesData payload.
 * requestType is private, so only serialization reads it.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

class AidaDoctorNotes (
    @SerializedName("request_type")
    private val requestType: String? = "",
    @SerializedName("request_id")
    val requestId: String? = "",
    @SerializedName("status")
    val status: String? = "",
    @SerializedName("data")
    val data: NotesData? = null
)
