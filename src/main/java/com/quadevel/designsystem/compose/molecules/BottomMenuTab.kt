/*
 * Enumerates the three tabs a bottom-menu item can point to.
 */
package com.quadevel.designsystem.compose.molecules

enum class BottomMenuTab {
    HOME,
    ASK_HILDA,
    HEALTH,
}
