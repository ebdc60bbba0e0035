/*
 * Gson-mapped text pair read from the JSON keys default and id, both held as non-null Strings.
 */
package com.quadevel.microplatform.notification.data

import com.google.gson.annotations.SerializedName

data class LocalisedText(
    @SerializedName("default")
    val default: String,
    @SerializedName("id")
    val id: String
)
