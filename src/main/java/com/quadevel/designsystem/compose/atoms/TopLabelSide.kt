package com.quadevel.designsystem.compose.atoms

/********
 TopLabelSide
 This enum is a enum for the side LEFT or RIGHT the label will be positioned.
 **********/
enum class TopLabelSide {
    /**
     * Reordering entries changes ordinals and the order of values().
     */
    LEFT,
    RIGHT
}
