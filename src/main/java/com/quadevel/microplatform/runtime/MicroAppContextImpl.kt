/*
 * Exposes a MicroAppManifest through MicroAppContext, computing each property in a getter so that
 * every read reflects the stored manifest. The id comes from Utils.getMicroAppSourceUrl applied to
 * the manifest's application. The permission list drops user_auth entries unless the provider id
 * is com.quadevel.
 */
package com.quadevel.microplatform.runtime

import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.packagemanager.data.model.Permission
import com.quadevel.microplatform.packagemanager.data.model.ToolbarConfig
import com.quadevel.microplatform.packagemanager.data.model.WebViewSettings
import com.quadevel.microplatform.utils.Utils

class MicroAppContextImpl(private val manifest: MicroAppManifest) : MicroAppContext {
    /**
     * Recomputed on each access; nothing is cached.
     */
    override val appId: String
        get() = Utils.getMicroAppSourceUrl(manifest.application)
    override val displayName: LocalisedText
        get() =
            manifest.application.appLabel

    override val info: MicroAppInfo
        get() = manifest.application

    override val permissions: List<Permission>
        get() {
            // A new list is built on every read, keeping the manifest's order.
            val permissions = mutableListOf<Permission>()
            manifest.permissions.forEach { permission ->
                // The user_auth permission is only granted to apps provided by com.quadevel
                if ((permission.permissionFor == "user_auth") && (manifest.application.providerId != "com.quadevel")) {
                    // Skips only this entry, like continue. For example, [user_auth, p2] from a
                    // provider other than com.quadevel yields [p2].
                    return@forEach
                }
                permissions.add(permission)
            }
            return permissions
        }

    override val domains: List<String>
        get() = manifest.domainWhitelist

    override val webViewSettings: WebViewSettings?
        get() = manifest.launchConfig.webViewSettings

    override val toolbarConfig: ToolbarConfig?
        get() = manifest.launchConfig.toolbarConfig
}
