/*
 * Holds one search result that Gson fills from JSON; externalId is the only field typed non-null,
 * and title and message can change after parsing.
 */
package com.quadevel.assessment.data.model

import com.google.gson.annotations.SerializedName

data class SearchApiItem(
    @SerializedName("external_id")
    var externalId: String,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("message")
    var message: String? = null
)
