/*
 * Gson request body sending one wrapped set of revised doctor notes plus an optional reason, null
 * unless given.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DoctorNoteWrapperForApi

data class SubmitRevisedDoctorNotesReqBody(
    @SerializedName("notes")
    val notes: DoctorNoteWrapperForApi,
    @SerializedName("reason")
    val reviseReason: String? = null
)
