/*
 * Groups camera callbacks (capture error, gallery, a flash toggle that takes the ImageCapture,
 * camera switch, add) with flags, a selection limit, Long capture counts and a nullable latest
 * Uri.
 */
package com.quadevel.androidcommons.compose.view

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

data class CameraSettings(
    val onError: (ImageCaptureException) -> Unit,
    val onGalleryClick: () -> Unit,
    val onToggleFlash: (ImageCapture) -> Unit,
    val isUsingFrontCamera: Boolean,
    val onToggleCamera: () -> Unit,
    val instructionTextRequired: Boolean,
    val ktpCamera: Boolean,
    val maxSelection: Long,
    val captureCount: Long,
    val onAddClick: () -> Unit,
    val tempCaptureCount: Long,
    val latestCapturedUri: Uri?,
)
