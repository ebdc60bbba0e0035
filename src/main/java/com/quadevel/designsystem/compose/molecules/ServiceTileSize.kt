package com.quadevel.designsystem.compose.molecules

/**
 * Size hint passed through to every tile variant, independent of ServiceTileTypes.
 */
enum class ServiceTileSize {
    /**
     * service tile small size
     */
    SMALL,

    /**
     * service tile for medium size
     */
    MEDIUM,

    /**
     * service tile for full size
     */
    FULL,

    /**
     * service tile for custom size
     */
    CUSTOM
}
