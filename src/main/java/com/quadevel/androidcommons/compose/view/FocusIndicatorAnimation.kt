package com.quadevel.androidcommons.compose.view

import androidx.camera.core.Camera
import androidx.camera.core.FocusMeteringAction
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

internal suspend fun animateFocusIndicator(
    focusAlpha: Animatable<Float, AnimationVector1D>,
    previewView: PreviewView,
    offset: Offset,
    cam: Camera,
) {
    // show the indicator to inform user the focus is set onto a particular position
    focusAlpha.snapTo(1.0f)

    // focus on user touch point
    val meteringPoint = previewView.meteringPointFactory
        .createPoint(offset.x, offset.y)
    val action = FocusMeteringAction
        .Builder(
            meteringPoint,
            FocusMeteringAction.FLAG_AF
        )
        .setAutoCancelDuration(3, TimeUnit.SECONDS)
        .build()
    // The returned future isn't awaited, so the indicator hides on timing alone, whether focus
    // succeeds or not.
    cam.cameraControl.startFocusAndMetering(action)

    // Fully visible for 1.5 s, then a 500 ms fade: gone at 2 s, before the 3 s auto-cancel.
    delay(1500)

    // hide the indicator
    focusAlpha.animateTo(0.0f, animationSpec = tween(500))
}
