/*
 * Gson model of the fallback_handling node. Every parameter has a default, so Kotlin emits a
 * no-argument constructor, and Gson keeps these defaults for keys absent from the JSON.
 */
package com.quadevel.madura.chat.messagetypes.fallback

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

data class FallbackNodePayload(@SerializedName("action") val action: String = "",
                               @SerializedName("action_display_text") val actionDisplayText: DisplayText = DisplayText("", ""),
                               @SerializedName("message") val message: DisplayText = DisplayText("", ""),
                               @SerializedName("title") val title: DisplayText = DisplayText("", "")) : MimeTypePayload
