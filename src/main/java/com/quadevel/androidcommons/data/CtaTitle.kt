/*
 * Call-to-action title settings whose display name reuses the display name model from
 * AIFeedbackAPI.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.data.remote.model.AIFeedbackAPI

data class CtaTitle(
    @SerializedName("display_name") val displayName: AIFeedbackAPI.DisplayNameApi? = null,
)
