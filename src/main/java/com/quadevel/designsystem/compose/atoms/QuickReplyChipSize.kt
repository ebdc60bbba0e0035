/*
 * Lists the three size options a quick reply chip can take.
 */
package com.quadevel.designsystem.compose.atoms

enum class QuickReplyChipSize {
    SMALL,
    MEDIUM,
    LARGE
}
