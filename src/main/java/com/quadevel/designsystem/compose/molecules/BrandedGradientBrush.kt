/*
 * Paints a vertical two-colour gradient from the top edge down to BRANDED_GRADIENT_END_Y of the
 * height. Below that point the shader's default clamp tiling fills the rest with gradientBottom.
 */
package com.quadevel.designsystem.compose.molecules

import android.graphics.Shader

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush

internal class BrandedGradientBrush(
    private val gradientTop: Color,
    private val gradientBottom: Color,
) : ShaderBrush() {
    override fun createShader(size: Size): Shader {
        val centerX = size.width / 2f
        // The x stays fixed, so the colour changes only with height. For example, a height of
        // 200px makes the gradient end at y = 78px.
        return LinearGradientShader(
            from = Offset(centerX, 0f),
            to = Offset(centerX, size.height * BRANDED_GRADIENT_END_Y),
            colors = listOf(
                gradientTop,
                gradientBottom,
            ),
        )
    }
}
