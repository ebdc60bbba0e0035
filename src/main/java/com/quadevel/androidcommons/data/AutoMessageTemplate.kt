/*
 * Gson maps the snake_case JSON keys through @SerializedName, and any absent key leaves its field
 * null.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class AutoMessageTemplate(
    @SerializedName("template") val template: String? = null,
    @SerializedName("ordinals") val ordinals: Map<String, String>? = null,
    @SerializedName("ordinal_fallback") val ordinalFallback: String? = null,
)
