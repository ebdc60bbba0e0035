/*
 * Bundles camera rendering inputs into one value: the preview surface, the capture use case, the
 * output directory and executor, a callback taking a Uri, flash and icon flags, and a nullable
 * camera.
 */
package com.quadevel.androidcommons.compose.view

import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import java.io.File
import java.util.concurrent.Executor

data class CameraRenderParams(
    val previewView: PreviewView,
    val imageCapture: ImageCapture,
    val outputDirectory: File,
    val executor: Executor,
    val onImageCaptured: (Uri) -> Unit,
    val hideFlash: Boolean,
    val extraIcon: Boolean,
    val currentFlashSelected: Int,
    val camera: Camera?
)
