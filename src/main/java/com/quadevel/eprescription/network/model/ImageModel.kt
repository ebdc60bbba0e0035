/*
 * Describes one media item read from JSON with Gson; media_type, media_url and nsfw map from
 * snake_case keys, and the other fields hold selection state and signing or document metadata.
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.model.Payload

data class ImageModel(
    @SerializedName("media_type")
    val mediaType: String,
    @SerializedName("media_url")
    var mediaUrl: String,
    @SerializedName("nsfw")
    val nsfw: Boolean,
    var isSelected: Boolean = true,
    var signedUrl: String? = null,
    var externalId: String? = null,
    val timestamp: String? = null,
    val payload: Payload? = null,
    var documentId: String? = null,
) {
    /**
     * Has no backing field, so it always reads the current mediaUrl, including after reassignment.
     */
    val mediaUrlString: String
        get() = mediaUrl
}
