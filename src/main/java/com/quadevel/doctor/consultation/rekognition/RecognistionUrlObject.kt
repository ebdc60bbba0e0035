/*
 * Holds a media URL with optional media type, consultation id and comment id, mapped by Gson to
 * snake_case JSON keys.
 */
package com.quadevel.doctor.consultation.rekognition

import com.google.gson.annotations.SerializedName

/**
 * Only url is required; the other three fields default to null when not given.
 */
data class RecognistionUrlObject(
    val url: String,
    @SerializedName("media_type")
    val mediaType: String? = null,
    @SerializedName("consultation_id")
    val consultationId: String? = null,
    @SerializedName("peldavik_comment_id")
    val peldavikCommentId: String? = null
)
