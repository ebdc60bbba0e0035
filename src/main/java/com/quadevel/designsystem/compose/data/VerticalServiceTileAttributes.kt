/*
 * Groups a vertical service tile's size, text and background flag; only the background flag has a
 * default, false.
 */
package com.quadevel.designsystem.compose.data

import com.quadevel.designsystem.compose.molecules.ServiceTileSize

data class VerticalServiceTileAttributes(
    var serviceTileSize: ServiceTileSize,
    var isBackgroundRequiredForVertical: Boolean = false,
    var text: String,
)
