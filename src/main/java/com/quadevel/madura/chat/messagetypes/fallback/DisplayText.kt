/*
 * Pair of nullable texts that Gson maps to the JSON keys default and id.
 */
package com.quadevel.madura.chat.messagetypes.fallback

import com.google.gson.annotations.SerializedName

data class DisplayText(
    @SerializedName("default") val default: String?,
    @SerializedName("id") val id: String?)
