/*
 * Gson-mapped verdict from the recognition API; requested_url ties it to a sent URL, and status
 * may read "pending".
 */
package com.quadevel.doctor.consultation.rekognition

import com.google.gson.annotations.SerializedName

data class ResultItem(
    var requested_url: String,
    var signed_url: String,
    var name: String,
    var confidence: Double,
    var nsfw: Boolean,
    @SerializedName("status") var status: String?,
    @SerializedName("media_type") var mediaType: String?,
)
