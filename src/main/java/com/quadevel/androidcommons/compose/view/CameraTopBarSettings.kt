/*
 * Groups two flags and a flash value, matching three CameraRenderParams fields.
 */
package com.quadevel.androidcommons.compose.view

data class CameraTopBarSettings(
    val hideFlash: Boolean,
    val extraIcon: Boolean,
    val currentFlashSelected: Int
)
