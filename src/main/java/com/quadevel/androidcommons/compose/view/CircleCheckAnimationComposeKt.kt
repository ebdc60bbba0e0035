/*
 * Plays a staged circle-check animation by driving Animatable values that the caller owns and
 * draws from. The arc sweeps to 360 first. Then scale, inner circle, outer circle and tick run at
 * the same time, with offset delays. onAnimationEnd fires once all of them finish. The easing
 * curve and the scale keyframes are helpers used by that sequence.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import kotlin.math.cos
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private val CircleCheckArcColor = Color(0xFF00E092)
val AccelerateDecelerateEasing  = Easing { fraction -> accelerateDecelerateCurve(fraction) }

// Cosine curve that starts and ends slowly and speeds up in the middle.
private fun accelerateDecelerateCurve(fraction: Float): Float {
    // Maps 0 to 0, 0.5 to 0.5 and 1 to 1. For example, at 0.5, cos(1.5π) is 0, so the result is
    // 0.5.
    return (cos((fraction + 1) * Math.PI) / 2.0 + 0.5).toFloat()
}

/**
 * The scale dips to 0.75 at 117 ms, overshoots to 1.15 at 233 ms and settles at 1 at 350 ms.
 * Keyframe times must stay within durationMillis.
 */
private fun buildScaleKeyframes(config: KeyframesSpec.KeyframesSpecConfig<Float>) {
    with(config) {
        durationMillis = 350
        1f at 0
        0.75f at 117
        1.15f at 233
        1f at 350
    }
}

/**
 * Must be called from a coroutine. Start values come from the caller's Animatables, and animateTo
 * cancels any animation already running on the same Animatable.
 */
suspend fun animateCircleCheck(
    arcAngle: Animatable<Float, AnimationVector1D>,
    onAnimationEnd: () -> Unit,
    scale: Animatable<Float, AnimationVector1D>,
    innerCircleProgress: Animatable<Float, AnimationVector1D>,
    outerCircleProgress: Animatable<Float, AnimationVector1D>,
    tickProgress: Animatable<Float, AnimationVector1D>
) {
    // Animate the check arc
    arcAngle.animateTo(
        360f, animationSpec = tween(
            durationMillis = 400,
            delayMillis = 400,
            easing = FastOutSlowInEasing
        )
    )

    // coroutineScope suspends until all four children complete. If one fails, its siblings are
    // cancelled and the error propagates.
    coroutineScope {
        // animate the check scale.
        launch {
            scale.animateTo(
                1f, keyframes {
                    buildScaleKeyframes(this)
                }
            )
        }

        // animate the inner circle
        launch {
            innerCircleProgress.animateTo(
                1f, animationSpec = tween(
                    durationMillis = 250,
                    delayMillis = 150,
                    easing = AccelerateDecelerateEasing
                )
            )
        }

        // animate the outer circle
        launch {
            outerCircleProgress.animateTo(
                1f, animationSpec = tween(
                    durationMillis = 250,
                    delayMillis = 200,
                    easing = AccelerateDecelerateEasing
                )
            )
        }

        // animate the tick
        launch {
            // Unlike the others, the tick targets 0f, so it runs down from the caller's start
            // value.
            tickProgress.animateTo(
                0f, animationSpec = tween(
                    durationMillis = 250,
                    delayMillis = 250,
                    easing = AccelerateDecelerateEasing
                )
            )
        }
    }
    // Reached only if the arc and every launched animation finished without cancellation or error.
    onAnimationEnd()
}
