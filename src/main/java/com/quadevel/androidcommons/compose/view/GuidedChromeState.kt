package com.quadevel.androidcommons.compose.view

import android.net.Uri
import androidx.annotation.DrawableRes

/**
 * Pure-presentation state of the guided camera chrome; holds no callbacks.
 */
data class GuidedChromeState(
    val stepLabel: String,
    val photoCountText: String,
    val slots: List<Uri?>,
    val latestCapturedUri: Uri?,
    val isShutterEnabled: Boolean,
    val isGalleryEnabled: Boolean,
    @DrawableRes val silhouetteRes: Int?,
    val isDoneEnabled: Boolean,
    val stepHint: String?,
    val isDoneLoading: Boolean
)
