/*
 * Mutable background, border, text and icon colors plus a flag for showing the number.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.graphics.Color

data class FilterProperties (
        var backGroundColor: Color,
        var borderColor: Color,
        var textColor: Color,
        var iconColor: Color,
        var showNumber: Boolean
)
