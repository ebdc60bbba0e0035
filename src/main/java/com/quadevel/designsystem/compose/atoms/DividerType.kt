package com.quadevel.designsystem.compose.atoms

/**
 * Selects the branch dividerWidget uses to draw the divider.
 */
enum class DividerType {
    BasicHorizontal, ThickHorizontal, BasicVertical, DashHorizontal
}
