/*
 * Lists three pointer directions, and TooltipComposeV2 uses TOP and BOTTOM.
 */
package com.quadevel.designsystem.compose.molecules

enum class TooltipPointerDirection {
    TOP, BOTTOM, TOP_END
}
