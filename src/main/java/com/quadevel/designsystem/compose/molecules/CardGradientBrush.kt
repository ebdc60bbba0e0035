/*
 * Paints a diagonal gradient that goes edge, then mid, then edge, with mid exactly halfway.
 */
package com.quadevel.designsystem.compose.molecules

import android.graphics.Shader

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush

internal class CardGradientBrush(
    private val edge: Color,
    private val mid: Color,
) : ShaderBrush() {
    /**
     * The x end points sit symmetrically inside the width. For example, a 100×50 size runs from
     * (10.3, 0) to (89.7, 50), and the area outside is clamped to edge.
     */
    override fun createShader(size: Size): Shader = LinearGradientShader(
        from = Offset(size.width * GRADIENT_START_X, 0f),
        to = Offset(size.width * GRADIENT_END_X, size.height),
        colors = listOf(
            edge,
            mid,
            edge,
        ),
        colorStops = listOf(0f, 0.5f, 1f),
    )
}
