/*
 * Pairs a message's id and default text; the JSON key id fills ind.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class Disclaimer(
    @SerializedName("id") val ind: String? = null,
    @SerializedName("default") val default: String? = null
)
