package com.quadevel.androidcommons.compose.view

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.camera.core.ImageCaptureException

/**
 * @param slots ordered URIs; null entries for empty slots.
 * @param silhouetteRes optional drawable resource for the silhouette.
 * @param onError receives the [ImageCaptureException] raised on capture failure.
 */
data class GuidedCameraUiState(
    val stepLabel: String,
    val stepHint: String?,
    val photoCountText: String,
    val slots: List<Uri?>,
    val latestCapturedUri: Uri?,
    val isShutterEnabled: Boolean,
    val isGalleryEnabled: Boolean,
    @DrawableRes val silhouetteRes: Int?,
    val isDoneEnabled: Boolean,
    val isDoneLoading: Boolean,
    val onError: (ImageCaptureException) -> Unit,
    // Action callbacks — wired by the hosting screen / composable.
    val onRetake: (slotIndex: Int) -> Unit,
    val onDone: () -> Unit,
    val onClose: () -> Unit,
    val onFlipCamera: () -> Unit,
    val onGalleryClick: () -> Unit,
    // Returns false when the shutter should not fire.
    val onShutter: () -> Boolean
)
