/*
 * Holds two fill-alpha constants and a spring animation that moves the tab indicator to the active
 * tab's horizontal offset.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

@Suppress("MagicNumber")
private const val BLURRED_FILL_ALPHA = 0.70f

@Suppress("MagicNumber")
private const val PLAIN_FILL_ALPHA = 0.85f

/** Springs the tab indicator to the offset of the active tab. */
private suspend fun animateIndicator(
    indicatorOffsetX: Animatable<Float, AnimationVector1D>,
    activeIndex: Int,
    stepPx: Float,
) {
    // The target is index times step, so index 2 with a 120 px step ends at 240 px; the call
    // suspends until the spring settles or is cancelled.
    indicatorOffsetX.animateTo(
        targetValue = activeIndex * stepPx,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessLow,
        ),
    )
}
