/*
 * Gson-mapped call-to-action holding localised display text and a deeplink string, read from the
 * display_text and deeplink keys.
 */
package com.quadevel.microplatform.notification.data

import com.google.gson.annotations.SerializedName

data class Cta(
    @SerializedName("display_text")
    val displayText: LocalisedText,
    @SerializedName("deeplink")
    val deeplink: String
)
