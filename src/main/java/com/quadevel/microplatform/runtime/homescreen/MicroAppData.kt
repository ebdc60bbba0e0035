/*
 * Gson model of one micro app entry: title, code, thumbnail and link, each null when its key is
 * absent.
 */
package com.quadevel.microplatform.runtime.homescreen

import com.google.gson.annotations.SerializedName

internal data class MicroAppData(

    @SerializedName("title") val title: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("link") val link: String?
)
