/*
 * Shape for a tooltip bubble: a rounded-rectangle body with a triangular pointer on its right
 * edge, centred vertically. All dimensions are raw pixels, and density and layout direction are
 * ignored, so the pointer stays on the right even in RTL layouts.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TooltipWithRightTriangleShape(
    private val cornerRadius: Float = 32.0f,
    private val triangleWidth: Float = 28f,
    private val triangleHeight: Float = 34f
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // The pointer is carved out of the total width. For example, a width of 200 gives a body
        // of 172, and the triangle spans x 172 to 200.
        val bodyWidth = size.width - triangleWidth
        val outline = Path().apply {
            addRoundRect(
                RoundRect(
                    left = 0f,
                    top = 0f,
                    right = bodyWidth,
                    bottom = size.height,
                    cornerRadius = CornerRadius(cornerRadius)
                )
            )
            // With a height of 100, the triangle's base runs from y 33 to 67 on the body's edge,
            // and its tip is at (200, 50).
            moveTo(x = bodyWidth, y = size.height / 2f - triangleHeight / 2f)
            lineTo(x = size.width, y = size.height / 2f)
            lineTo(x = bodyWidth, y = size.height / 2f + triangleHeight / 2f)
            close()
        }
        return Outline.Generic(path = outline)
    }
}
