/*
 * Carries the deeplink string read from a manifest's app_launch_info object.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

data class AppLaunchInfo(
    @SerializedName("deeplink") val deeplink: String
)
