/*
 * Draws a three-dot loading indicator whose dots pulse in turn, all driven by one infinite
 * transition. Each dot has its own 500 ms keyframe curve between full and half size, offset so the
 * shrink passes from left to right. Dot applies that animated value as a scale, not as an opacity.
 */
package com.quadevel.designsystem.utils

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quadevel.designsystem.R

/**
 * Each dot is filled with brush when one is given, otherwise with a solid color. size sets each
 * dot's diameter, and the dots sit 2 dp apart.
 */
@Composable
fun AVLoadingIndicatorViewCompose(
    modifier: Modifier = Modifier,
    color: Color = colorResource(id = R.color.color_red_50),
    brush: Brush? = null,
    size: Dp = 8.dp,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val animationDuration = 500
    val alpha1 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = animationDuration
                // First dot: full size at 0 ms, half at 120 ms, back to full at 300 ms, then it
                // holds until the 500 ms cycle restarts.
                1f at 0 with LinearEasing
                0.5f at 120 with LinearEasing
                1f at 300 with LinearEasing
                1f at 500
            },
        ),
        label = "",
    )
    val alpha2 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = animationDuration
                // Second dot stays full until 120 ms, is half at 300 ms and is full again at 400
                // ms.
                1f at 120 with LinearEasing
                0.5f at 300 with LinearEasing
                1f at 400 with LinearEasing
                1f at 500
            },
        ),
        label = "",
    )
    val alpha3 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = animationDuration
                // Third dot stays at initialValue 1 until 300 ms, is half at 450 ms and is full at
                // 500 ms. All three curves end at 1, so each restart does not jump.
                1f at 300 with LinearEasing
                0.5f at 450 with LinearEasing
                1f at 500 with LinearEasing
            },
        ),
        label = "",
    )

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Dot(size, color, brush, alpha1)
        Dot(size, color, brush, alpha2)
        Dot(size, color, brush, alpha3)
    }
}

@Composable
private fun Dot(
    size: Dp,
    color: Color,
    brush: Brush? = null,
    alpha1: Float,
) {
    // graphicsLayer scaling shrinks only the drawing, so the Box keeps its full size and the Row
    // does not shift while the dots pulse.
    Box(
        modifier = Modifier
            .size(size)
            .graphicsLayer(
                scaleX = alpha1,
                scaleY = alpha1,
            )
            .background(
                brush = brush ?: SolidColor(color),
                shape = CircleShape,
            ),
    )
}
