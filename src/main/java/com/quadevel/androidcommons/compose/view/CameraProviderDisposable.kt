package com.quadevel.androidcommons.compose.view

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Unbinds the cameras of the referenced camera provider when the effect is disposed
 */
class CameraProviderDisposable(private val cameraProviderRef: MutableState<ProcessCameraProvider?>) :
    DisposableEffectResult {
    /**
     * Reads the reference at dispose time, so whichever provider it holds then gets unbound.
     */
    override fun dispose() {
        unbindCameras(cameraProvider = cameraProviderRef.value)
    }
}
