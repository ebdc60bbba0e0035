/*
 * Holds four Dp spacings for a horizontal tile; all of them are mutable vars with no defaults.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.unit.Dp

data class HorizontalTileAttributesData(
    var paddingTopBottom: Dp,
    var itemSpacing: Dp,
    var titleSubtitleSpacing: Dp,
    var paddingStartEnd: Dp,
)
