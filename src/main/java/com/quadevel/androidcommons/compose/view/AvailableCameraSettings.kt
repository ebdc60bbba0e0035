package com.quadevel.androidcommons.compose.view

import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView

/**
 * Holds all camera components required for capture operations.
 */
data class AvailableCameraSettings(
    val preview: Preview,
    val imageCapture: ImageCapture,
    val previewView: PreviewView
)
