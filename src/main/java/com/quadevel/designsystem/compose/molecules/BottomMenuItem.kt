/*
 * Pairs a bottom-menu tab with its icon painter, label and native-color flag.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.graphics.painter.Painter

data class BottomMenuItem(
    var tab: BottomMenuTab,
    var icon: Painter,
    var label: String,
    var useNativeIconColor: Boolean = false,
)
