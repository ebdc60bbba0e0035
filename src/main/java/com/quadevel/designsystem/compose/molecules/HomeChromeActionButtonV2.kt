/*
 * Carries the same four fields and defaults as HomeChromeActionButton: an optional icon and
 * description, and no-op click and positioning callbacks.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class HomeChromeActionButtonV2(
    val icon: Painter? = null,
    val onClick: () -> Unit = {},
    val onPositioned: (Rect) -> Unit = {},
    val contentDescription: String? = null,
)
