/*
 * Describes the search-others entry as an external id plus a localised title and message.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class SearchOthers(
    @SerializedName("external_id")
    val externalId: String,

    @SerializedName("title")
    val title: LocalisedItem,

    @SerializedName("message")
    val message: LocalisedItem
)
