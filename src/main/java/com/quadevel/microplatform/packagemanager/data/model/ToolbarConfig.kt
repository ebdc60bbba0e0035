/*
 * Holds toolbar settings read from JSON through Gson, with each JSON key bound to a field by its
 * SerializedName.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.network.LocalisedText

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call;
 * keys missing from the JSON then keep their defaults, null for most fields and false for
 * actionIconOneShot.
 */
data class   ToolbarConfig(
    @SerializedName("action_icon_url") val actionIconUrl: String? = null,
    @SerializedName("action_target_url") val actionTargetUrl: String? = null,
    @SerializedName("toolbar_color") val toolbarColor: String? = null,
    @SerializedName("title_color") val titleColor: String? = null,
    @SerializedName("subtitle_color") val subtitleColor: String? = null,
    @SerializedName("icon_tint_color") val iconTintColor: String? = null,
    @SerializedName("back_button_color") val backButtonColor: String? = null,
    @SerializedName("action_icon_one_shot") val actionIconOneShot: Boolean = false,
    @SerializedName("action_web_event_name") val actionWebEventName: String? = null,
    @SerializedName("action_label_text") val actionLabelText: LocalisedText? = null
)
