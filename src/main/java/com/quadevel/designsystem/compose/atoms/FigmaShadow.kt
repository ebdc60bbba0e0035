/*
 * Holds a shadow's color, vertical offset and blur radius.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class FigmaShadow(val color: Color, val offsetY: Dp, val blur: Dp)
