/*
 * A camera concern with a folder id, an ordered list of CameraStep entries and a silhouette flag.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class CameraConcern(
    @SerializedName("folder_id") val folderId: String? = null,
    @SerializedName("steps") val steps: List<CameraStep>? = null,
    @SerializedName("show_silhouette") val showSilhouette: Boolean? = null
)
