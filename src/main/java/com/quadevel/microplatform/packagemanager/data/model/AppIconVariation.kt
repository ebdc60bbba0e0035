/*
 * Holds up to three alternative icon strings for a micro app, each read from its own JSON key.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

data class AppIconVariation(
    @SerializedName("app_icon_v1") val appIconV1: String = "",
    @SerializedName("app_icon_v2") val appIconV2: String = "",
    @SerializedName("app_icon_v3") val appIconV3: String = ""
)
