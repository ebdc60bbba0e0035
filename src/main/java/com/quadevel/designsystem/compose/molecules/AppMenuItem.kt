/*
 * Describes one mutable menu entry: id, label, icon, optional selected colors, nullable counter
 * and badge flag.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.graphics.Color

data class AppMenuItem(
    var id: Int,
    var label: String,
    var icon: Int,
    var selectedIconColor: Color = Color.Unspecified,
    var selectedTextColor: Color = Color.Unspecified,
    var counter: Int? = null,
    var showBadge: Boolean = false,
)
