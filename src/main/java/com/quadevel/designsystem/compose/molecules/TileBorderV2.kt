package com.quadevel.designsystem.compose.molecules

/** This enum class defines border styles for the UXTileV2 component. */
enum class TileBorderV2 {
    /** This shows the border around the tile */
    BORDERED,
    /** This shows no border around the tile */
    BORDERLESS
}
