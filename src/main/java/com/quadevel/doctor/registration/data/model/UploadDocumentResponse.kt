/*
 * Gson model for the reply to a document upload: the new document's id, its name, and the full
 * image and thumbnail URLs.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class UploadDocumentResponse(
    @SerializedName("external_id")
    var documentId: String,
    @SerializedName("name")
    var name: String?,
    @SerializedName("image_url")
    var imageUrl: String?,
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String?
)
