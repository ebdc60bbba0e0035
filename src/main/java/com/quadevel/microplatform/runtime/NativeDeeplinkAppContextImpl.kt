/*
 * Adapts a MicroAppManifest to MicroAppContext for the native deeplink launch path. Each property
 * is a getter that reads the manifest again on every access, so nothing is cached here.
 */
package com.quadevel.microplatform.runtime

import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.packagemanager.data.model.Permission
import com.quadevel.microplatform.packagemanager.data.model.ToolbarConfig
import com.quadevel.microplatform.packagemanager.data.model.WebViewSettings

/**
 * [MicroAppContext] backed by a [MicroAppManifest] for the native deeplink
 * launch path.
 */
internal class NativeDeeplinkAppContextImpl(
    private val manifest: MicroAppManifest
) : MicroAppContext {
    override val displayName: LocalisedText get() = manifest.application.appLabel
    override val info: MicroAppInfo get() = manifest.application
    // The user_auth permission is only kept for the first-party provider id.
    override val permissions: List<Permission> get() = manifest.permissions.filter { perm ->
        !(perm.permissionFor == "user_auth" && manifest.application.providerId != "com.quadevel")
    }
    /**
     * These domains become the extra trusted domains for the WebView host's URL trust checks.
     */
    override val domains: List<String> get() = manifest.domainWhitelist
    /**
     * When this is null, the host turns zoom controls off and clears the WebView cache.
     */
    override val webViewSettings: WebViewSettings? get() = manifest.launchConfig.webViewSettings
    override val toolbarConfig: ToolbarConfig? get() = manifest.launchConfig.toolbarConfig
    /**
     * The host loads this source URL when it was given no explicit appSourceUrl.
     */
    override val appId: String get() = manifest.application.appSourceUrl
}
