package com.quadevel.androidcommons.inAppUpdate

import com.google.gson.annotations.SerializedName

/**
 * In-app update settings, deserialized with Gson.
 */
data class InAppUpdateConfiguration(
    @SerializedName("update_type")
    val updateType: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("snooze_days")
    val snoozeDays: Int? = null
)
