package com.quadevel.designsystem.compose.molecules

/**
 * V2 counterpart of [TooltipPointerDirection].
 *
 * Where the chevron sits relative to the bubble:
 * - TOP — bubble on top, chevron ON the bottom edge pointing down.
 * - BOTTOM — chevron ON the top edge pointing up, bubble below it.
 */
enum class TooltipPlacementV2 {
    /**
     * TooltipComposeV2 pairs TOP with a BOTTOM pointer, and BOTTOM with a TOP pointer.
     */
    TOP,
    BOTTOM,
}
