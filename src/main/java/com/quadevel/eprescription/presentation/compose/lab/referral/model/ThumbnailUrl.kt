/*
 * Describes one thumbnail image that Gson reads from the JSON keys type, extension and url, and
 * every field may be null.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class ThumbnailUrl(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("extension")
    var extension: String? = null,
    @SerializedName("url")
    var url: String? = null
)
