/*
 * Shared settings parsed by Gson: camera settings keyed by string, plus a list of feature flag
 * names.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class CommonConfiguration(
    @SerializedName("camera_configuration") private val cameraConfiguration: Map<String, CameraConcern>? = null,
) {
    @SerializedName("micro_app_feature_flags")
    private var microAppFeatureFlags: MutableList<String>? = null
}
