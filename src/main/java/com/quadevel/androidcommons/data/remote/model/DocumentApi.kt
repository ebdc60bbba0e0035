package com.quadevel.androidcommons.data.remote.model

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.domain.model.Document

data class DocumentApi(
    @SerializedName(value = "id") var id: Int?,
    @SerializedName(value = "document_url") var documentUrl: String?,
    @SerializedName(value = "document_id") var documentId: String?,
    @SerializedName(value = "type") var documentType: String?,
    @SerializedName(value = "notes") var notes: String?,
    @SerializedName(value = "deleted") var deleted: Boolean?
) {
    /**
     * Passes only id, URL and document id, in that order; type, notes and the deleted flag are
     * dropped, so a deleted record still converts.
     */
    fun toDocument(): Document =
        Document(
            id,
            documentUrl,
            documentId
        )
}
