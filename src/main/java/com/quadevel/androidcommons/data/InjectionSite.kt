package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.data.remote.model.AIFeedbackAPI

/**
 * An injection site: key + display_order + display_name.
 */
data class InjectionSite(
    @SerializedName(value = "key") val key: String? = null,
    @SerializedName(value = "display_order") val displayOrder: Int? = null,
    @SerializedName(value = "display_name") val displayName: AIFeedbackAPI.DisplayNameApi? = null,
)
