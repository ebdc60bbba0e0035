/*
 * Bundles an optional icon painter, an optional content description, and click and positioning
 * callbacks that default to empty lambdas.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class HomeChromeActionButton(
    val icon: Painter? = null,
    val onClick: () -> Unit = {},
    val onPositioned: (Rect) -> Unit = {},
    val contentDescription: String? = null,
)
