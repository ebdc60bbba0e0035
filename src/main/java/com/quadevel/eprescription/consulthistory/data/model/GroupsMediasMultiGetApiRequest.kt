/*
 * Request body asking for several documents of one consultation at once; Gson writes the fields as
 * consultation_id and document_ids.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.google.gson.annotations.SerializedName

data class GroupsMediasMultiGetApiRequest (
    @SerializedName("consultation_id")
    val consultationId: String,
    @SerializedName("document_ids")
    val documentIds: List<String>,
)
