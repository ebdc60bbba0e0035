/*
 * Groups signed documents under one consultation, and every field may be null.
 */
package com.quadevel.eprescription.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class MediaAssetData(
    @SerializedName("consultation_id") val consultationId: String?,
    @SerializedName("created_at") val createdAt: Long?,
    @SerializedName("signed_documents") val signedDocuments: List<MultiGetDocumentData>?
)
