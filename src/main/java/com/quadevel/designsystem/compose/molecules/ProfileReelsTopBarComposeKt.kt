/*
 * Holds private styling constants: a regular font weight of 400 and two-stop gradient color lists
 * for active and inactive profile rings.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.graphics.Color

private const val FONT_WEIGHT_REGULAR = 400

// Gradient colors for profile ring
private val reelActiveGradient = listOf(
    Color(0xFFFCE6ED),
    Color(0xFFE0004D),
)

private val reelInactiveGradient = listOf(
    Color(0xFFEEF0F7),
    Color(0xFF586BB2),
)
