package com.quadevel.designsystem.compose.molecules

/**
 * Where the chevron "points" out of the bubble, horizontal alignment along
 * the bubble's long edge. LEFT = near leading edge (tail-left pattern),
 * CENTER = midline, RIGHT = near trailing edge (tail-right).
 *
 * Composition order alternates by [TooltipPlacementV2]:
 * - TOP placement: bubble on top, chevron ON the bottom edge pointing down.
 * - BOTTOM placement: chevron ON the top edge pointing up, bubble below it.
 */
enum class TooltipChevronAlignV2 {
    /**
     * These values are horizontal positions along the bubble edge. The vertical side comes from
     * TooltipPlacementV2.
     */
    LEFT,
    CENTER,
    RIGHT,
}
