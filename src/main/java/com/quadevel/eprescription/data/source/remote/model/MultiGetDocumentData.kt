/*
 * One document entry, listed under signed_documents in both MediaAssetData and MultiGetParentData,
 * and any field may be null.
 */
package com.quadevel.eprescription.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class MultiGetDocumentData(
    @SerializedName("name") val name: String?,
    @SerializedName("public_url") val publicUrl: String?,
    @SerializedName("external_id") val externalId: String?,
    @SerializedName("created_at") val createdAt: Long?
)
