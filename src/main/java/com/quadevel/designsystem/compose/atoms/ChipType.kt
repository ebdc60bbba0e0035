/*
 * Lists the chip variants, by selection state and app source.
 */
package com.quadevel.designsystem.compose.atoms

/**
 * Type of chips
 */
enum class ChipType {
    H4C_SELECTED, H4C_UNSELECTED, H4D_SELECTED, CHIP_DISABLED, CHIPS_H4C_ALWAYS_SELECTED
}
