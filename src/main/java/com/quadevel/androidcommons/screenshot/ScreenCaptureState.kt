package com.quadevel.androidcommons.screenshot

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * The ui State for handling ui states and it also maintains if it should capture screen.
 */
class ScreenCaptureState {

    /**
     * The temporary variable for maintaining request. it is set to null whenever a result is published.
     */
    var options: ScreenCaptureOptions? = null

    /**
     * The flag which indicates the [ScreenCaptureState] request capture from Consumer.
     */
    val isCapturing: Boolean
        get() = capture.value

    /**
     * The imageState which holds the latest [ScreenShotResult].
     */
    val imageState: ScreenShotResult
        get() = imageResult.value

    /**
     * Backed by Compose state so composables reading isCapturing recompose when a capture is
     * requested.
     */
    private val capture: MutableState<Boolean> =
        mutableStateOf(false)

    private val imageResult: MutableState<ScreenShotResult> =
        mutableStateOf(ScreenShotResult.Initial)

    /**
     * The bitmap of the latest successful [imageState], derived from it.
     */
    private val bitmap: State<Bitmap?> = derivedStateOf {
        (imageState as? ScreenShotResult.Success)?.let {
            it.bitmap
        }
    }

    /**
     * Publishes the result and resets the capture request.
     */
    fun publishResult(newState: ScreenShotResult) {
        // The result is stored before the request is cleared, and the options are reset last.
        setImageState(newState)
        setCapturing(false)
        options = null
    }

    /**
     * The suggested method used to request capturing screen.
     */
    fun setCapturing(isCapturing: Boolean) {
        this.capture.value = isCapturing
    }

    private fun setImageState(imageBitmap: ScreenShotResult) {
        this.imageResult.value = imageBitmap
    }
}
