/*
 * Holds private constants: a 0.6 height fraction and two two-color avatar gradient pairs.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.graphics.Color

private const val PROFILE_SWITCHER_HEIGHT_FRACTION_V2 = 0.6f

private val avatarGradients = listOf(
    listOf(Color(0xFFE0004D), Color(0xFFFF8FA3)),
    listOf(Color(0xFF6B7FD7), Color(0xFFA0AEEE))
)
