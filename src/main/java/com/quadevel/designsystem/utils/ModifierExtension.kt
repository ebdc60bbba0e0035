/*
 * Provides two Compose modifiers: one lays its content out in a square and centers it there, and
 * the other draws a dashed rounded-rectangle outline behind the content. The square layout
 * measures the child once, takes the larger of its two sides as the square's side, and hands the
 * spare space to a placement helper. The dashed border converts its Dp inputs to pixels with the
 * current density. It remembers a cache-building lambda keyed on those pixel values and the color,
 * and passes it to drawWithCache, which draws the stroke behind the content.
 */
package com.quadevel.designsystem.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * Centers the content within a square of size max(width, height).
 */
fun Modifier.centerInSquare(): Modifier = layout { measurable, constraints ->
    measureSquare(measurable, constraints)
}

/**
 * The child is measured once with the incoming constraints, and only the reported size grows to a
 * square; for example, a 40×100 child yields a 100×100 layout.
 */
private fun MeasureScope.measureSquare(measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints)
    val height = placeable.height
    val width = placeable.width
    val maxSize = maxOf(height, width)
    return layout(maxSize, maxSize) {
        placeCentered(placeable, maxSize, width, height, this)
    }
}

/**
 * Each offset is half the spare space, rounded down by integer division: a 40×100 child in a 100
 * square lands at (30, 0), and an odd gap of 61 gives 30, leaving the extra pixel on the right or
 * bottom.
 */
private fun placeCentered(placeable: Placeable, maxSize: Int, width: Int, height: Int, scope: Placeable.PlacementScope) {
    with(scope) {
        placeable.place(
            (maxSize - width) / 2,
            (maxSize - height) / 2
        )
    }
}

/**
 * Draws a dashed border with rounded corners
 */
fun Modifier.dashedBorder(
    strokeWidth: Dp,
    color: Color,
    cornerRadius: Dp
): Modifier = composed {
    // composed gives each element its own composition, which dashedBorderComposed needs because it
    // reads LocalDensity and calls remember.
    dashedBorderComposed(color, strokeWidth, cornerRadius)
}

@Composable
private fun Modifier.dashedBorderComposed(
    color: Color,
    strokeWidth: Dp,
    cornerRadius: Dp
): Modifier {
    val density = LocalDensity.current
    val strokeWidthPx = density.run { strokeWidth.toPx() }
    val cornerRadiusPx = density.run { cornerRadius.toPx() }

    // Keyed on the pixel values and the color, so drawWithCache receives the same lambda instance
    // until one of them changes.
    val onBuildDrawCache = remember<CacheDrawScope.() -> DrawResult>(strokeWidthPx, cornerRadiusPx, color) {
        { buildDashedDrawResult(strokeWidthPx, cornerRadiusPx, color) }
    }

    return this.then(
        Modifier.drawWithCache(onBuildDrawCache)
    )
}

private fun CacheDrawScope.buildDashedDrawResult(
    strokeWidthPx: Float,
    cornerRadiusPx: Float,
    color: Color
): DrawResult = onDrawBehind {
    drawDashedStroke(strokeWidthPx, cornerRadiusPx, color)
}

private fun DrawScope.drawDashedStroke(
    strokeWidthPx: Float,
    cornerRadiusPx: Float,
    color: Color
) {
    // Dash and gap lengths are 10 pixels each with zero phase, fixed in pixels rather than scaled
    // by density.
    val stroke = Stroke(
        width = strokeWidthPx,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )

    // The rect covers the whole draw area from the origin, so the stroke is centered on the bounds
    // and half its width falls outside them.
    drawRoundRect(
        color = color,
        style = stroke,
        cornerRadius = CornerRadius(cornerRadiusPx)
    )
}
