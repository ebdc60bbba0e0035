/*
 * Gson model that maps the JSON array thumbnail_url to a list of ThumbnailUrl entries.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model

import com.google.gson.annotations.SerializedName

data class ImagesMap(

    @SerializedName("thumbnail_url")
    private var thumbnailUrl: ArrayList<ThumbnailUrl> = arrayListOf(),
)
