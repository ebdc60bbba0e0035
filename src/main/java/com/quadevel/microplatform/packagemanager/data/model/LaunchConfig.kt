/*
 * Pairs required WebView settings with an optional toolbar configuration used when launching a
 * micro app.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

data class LaunchConfig(
    @SerializedName("web_view_settings") val webViewSettings: WebViewSettings,
    @SerializedName("toolbar_config") val toolbarConfig: ToolbarConfig? = null
)
