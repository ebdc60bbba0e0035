/*
 * Text pair: the default string, and the variant pickLocalizedText uses when the device country is
 * "id".
 */
package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

data class DisplayText(
    @SerializedName("default") val default: String?,
    @SerializedName("id") val id: String?
)
