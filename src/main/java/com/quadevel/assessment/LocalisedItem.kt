/*
 * Pairs an id with default text; SearchOthers uses it for its title and message.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class LocalisedItem(
    @SerializedName("default")
    val default: String,
    @SerializedName("id")
    val id: String
)
