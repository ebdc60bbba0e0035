/*
 * Gson model of an app's optional metadata. Every field is nullable, so a missing JSON key leaves
 * null. articles reuses the BotInfo shape, so articles are read as a title, a subTitle and a bots
 * list.
 */
package com.quadevel.microplatform.runtime.homescreen

import com.google.gson.annotations.SerializedName

internal data class AppMetaData(

    @SerializedName("categoryQueryParam") val categoryQueryParam: String?,
    @SerializedName("articleCategoryId") val articleCategoryId: String?,
    @SerializedName("categoryDescription") val categoryDescription: String?,
    @SerializedName("categoryThumbnail") val categoryThumbnail: String?,
    @SerializedName("quotes") val quotes: ArrayList<String>?,
    @SerializedName("botInfo") val botInfo: BotInfo?,
    @SerializedName("microAppData") val microAppData: ArrayList<MicroAppData>?,
    @SerializedName("articles") val articles: BotInfo?
)
