/*
 * Lists the four button sizes a ButtonAttributes can take; ordinals run from 0 for SMALL to 3 for
 * XLLARGE.
 */
package com.quadevel.designsystem.compose.data

enum class ButtonHeight {
    SMALL,
    MEDIUM,
    LARGE,
    XLLARGE
}
