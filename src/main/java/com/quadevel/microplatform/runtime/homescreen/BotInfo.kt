/*
 * Gson model of a titled group of bots. Each nested Bot carries display text, a code, a thumbnail
 * and a link, and any absent key stays null.
 */
package com.quadevel.microplatform.runtime.homescreen

import com.google.gson.annotations.SerializedName

internal data class BotInfo(

    @SerializedName("title") val title: String?,
    @SerializedName("subTitle") val subTitle: String?,
    @SerializedName("bots") val bots: List<Bot>?
) {
    data class Bot(

        @SerializedName("title") val title: String?,
        @SerializedName("subTitle") val subTitle: String?,
        @SerializedName("code") val code: String?,
        @SerializedName("thumbnail")
        val thumbnail: String?,
        @SerializedName("link") val link: String?
    )
}
