/*
 * Describes one micro app from a manifest's app_info object: ids, localised texts, source URL,
 * icons, version and two display order values.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.network.LocalisedText

/**
 * All properties are vars, so parsed values can be changed in place; only tooltip and
 * requiresUserLogin have null defaults for Kotlin callers.
 */
data class MicroAppInfo(
    @SerializedName("app_id") var appId: String,
    @SerializedName("provider_id") var providerId: String,
    @SerializedName("app_label") var appLabel: LocalisedText,
    @SerializedName("tooltip") var tooltip: LocalisedText? = null,
    @SerializedName("app_desc") var appDesc: LocalisedText,
    @SerializedName("app_source_url") var appSourceUrl: String,
    @SerializedName("category") var category: String?,
    @SerializedName("app_icon") var appIcon: String,
    @SerializedName("app_icon_variation") var appIconVariation: AppIconVariation?,
    @SerializedName("app_version") var appVersion: String,
    @SerializedName("display_order") var displayOrder: Int,
    @SerializedName("display_order_default") var displayOrderDefault: Int,
    @SerializedName("requires_user_login") var requiresUserLogin: Boolean? = null
)
