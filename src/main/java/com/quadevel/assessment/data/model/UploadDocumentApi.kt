/*
 * Describes a document the server reports after upload, with its public link, id, name, byte
 * length and update time as raw text.
 */
package com.quadevel.assessment.data.model

import com.google.gson.annotations.SerializedName

data class UploadDocumentApi(
    @SerializedName("public_url")
    val publicUrl: String,
    @SerializedName("external_id")
    val externalId: String,
    @SerializedName("name")
    val fileName: String,
    @SerializedName("content_length")
    val fileLength: Long,
    @SerializedName("updated_at")
    val updatedAt: String
)
