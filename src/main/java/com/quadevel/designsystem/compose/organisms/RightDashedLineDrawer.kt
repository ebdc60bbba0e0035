/*
 * Draws a horizontal dashed line at the canvas's vertical centre. Color, stroke width, dash length
 * and gap come from the constructor.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

private class RightDashedLineDrawer(
    private val color: Color,
    private val strokeWidth : Dp,
    private val dashWidth : Dp,
    private val dashGap : Dp
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = scope.run {

        // Dashed line across the full width, at half the canvas height
        val start = Offset(0f, size.height / 2)
        // On a 100×20 canvas the line runs from (0,10) to (100,10).
        val end = Offset(size.width, size.height / 2)
        // The Dp values are converted to pixels with the scope's density, so they scale across
        // screens.
        val strokeWidthPx = strokeWidth.toPx()

        // The intervals are drawn on then off with phase 0, so the first dash starts at x = 0.
        drawLine(
            color = color,
            start = start,
            end = end,
            strokeWidth = strokeWidthPx,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashWidth.toPx(), dashGap.toPx()), 0f)
        )
    }

}
