/*
 * Clips a component to a shape and fills it with a brush drawn behind its content.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape

fun Modifier.shimmer(
    shape: Shape,
    brush: () -> Brush
): Modifier {
    // Clipping comes first so the full-size rectangle stays inside the shape.
    return clip(shape).drawBehind { drawRect(brush()) }
}
