/*
 * Read-only view of a micro app's identity, granted permissions, allowed domains and launch
 * settings; MicroAppContextImpl computes each value from a MicroAppManifest on every read.
 */
package com.quadevel.microplatform.runtime

import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.Permission
import com.quadevel.microplatform.packagemanager.data.model.ToolbarConfig
import com.quadevel.microplatform.packagemanager.data.model.WebViewSettings

interface MicroAppContext {
    val appId: String
    val displayName: LocalisedText
    val info: MicroAppInfo
    val permissions: List<Permission>
    val domains: List<String>
    /**
     * Null when the launch config carries no WebView settings.
     */
    val webViewSettings: WebViewSettings?
    val toolbarConfig: ToolbarConfig?
}
