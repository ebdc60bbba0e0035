package com.quadevel.androidcommons.compose.view

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

/**
 * Encapsulates all bottom-panel related camera parameters.
 */
data class BottomCameraSettings(
    val onError: (ImageCaptureException) -> Unit,
    val hideFlash: Boolean,
    val currentFlashSelected: Int,
    val onToggleFlash: (ImageCapture) -> Unit,
    val onToggleCamera: () -> Unit,
    val latestCapturedUri: Uri?,
)
