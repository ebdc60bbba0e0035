/*
 * Wraps the platform bridge version string from the manifest's uses_version object.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

data class BridgeInfo(
    @SerializedName("platform_bridge_version") val platformBridgeVersion: String
)
