package com.quadevel.designsystem.compose.atoms

/********
TopLabelType
This enum is a enum for the type of the label.
**********/
enum class TopLabelType {
    /**
     * Reordering entries changes ordinals and the order of values().
     */
    DEFAULT,
    CRITICAL,
    WARNING,
    SUCCESS,
    SPECIAL
}
