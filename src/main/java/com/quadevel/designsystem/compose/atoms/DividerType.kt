package com.quadevel.designsystem.compose.atoms

/**
 * Selects the branch DividerWidgetCompose uses to draw the divider.
 */
enum class DividerType {
    BasicHorizontal, ThickHorizontal, BasicVertical, DashHorizontal
}
