/*
 * Gson model of a patient media entry with a type and a URL, compared and hashed by both fields.
 */
package com.quadevel.eprescription.consulthistory.data.mapper

import com.google.gson.annotations.SerializedName

class ModelPatientMedia {
    /**
     * The media type.
     */
    @SerializedName("media_type")
    private lateinit var mediaType: String

    /**
     * The media URL.
     */
    @SerializedName("media_url")
    private lateinit var mediaUrl: String

    /**
     * Both lateinit fields must be set, for example by Gson from media_type and media_url, before
     * equals, hashCode or toString run; reading an unset field throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModelPatientMedia) return false

        if (mediaType != other.mediaType) return false
        if (mediaUrl != other.mediaUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mediaType.hashCode()
        result = 31 * result + mediaUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModelPatientMedia(mediaType=$mediaType, mediaUrl=$mediaUrl)"
    }


}
