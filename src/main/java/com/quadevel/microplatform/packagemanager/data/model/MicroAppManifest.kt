/*
 * Models a full micro app manifest, nesting app info, launch and bridge settings, permissions and
 * optional personalisation.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from the property names: app_info maps to application, uses_version to
 * bridgeInfo and uses_permission to permissions.
 */
data class MicroAppManifest(
    @SerializedName("app_info") val application: MicroAppInfo,
    @SerializedName("domain_whitelist") val domainWhitelist: List<String>,
    @SerializedName("launch_config") val launchConfig: LaunchConfig,
    @SerializedName("metadata") val metadata: HashMap<String, Any>?,
    @SerializedName("uses_permission") val permissions: List<Permission>,
    @SerializedName("uses_version") val bridgeInfo: BridgeInfo,
    @SerializedName("app_launch_info") val appLaunchInfo: AppLaunchInfo?,
    @SerializedName("personalisation") val personalisation: Personalisation?
)
