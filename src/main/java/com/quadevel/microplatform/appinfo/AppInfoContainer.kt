/*
 * Wraps AppInfo under the app_info key, so it serializes as a nested object.
 */
package com.quadevel.microplatform.appinfo

import com.google.gson.annotations.SerializedName

data class AppInfoContainer (

    @SerializedName(value = "app_info")
    val appInfoContainer: AppInfo
)
