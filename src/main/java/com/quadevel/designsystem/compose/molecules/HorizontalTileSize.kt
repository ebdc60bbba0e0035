/*
 * Chooses between two horizontal tile variants, a plain one or one drawn with a shadow.
 */
package com.quadevel.designsystem.compose.molecules

enum class HorizontalTileSize {
    NORMAL,
    WITH_SHADOW,
}
