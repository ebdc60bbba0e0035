/*
 * A tile's text: a required title and an optional subtitle.
 */
package com.quadevel.designsystem.compose.molecules

data class WhatsNextTileData(
    var title: String,
    var subtitle: String? = null,
)
