/*
 * Uses the same JSON keys as MediaAssetData, but keeps created_at as a String rather than a Long.
 */
package com.quadevel.eprescription.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class MultiGetParentData(
    @SerializedName("consultation_id") val consultationId: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("signed_documents") val signedDocuments: List<MultiGetDocumentData>?
)
