package com.quadevel.location.presentation.ui.map.compose

import androidx.compose.ui.graphics.Color

/**
 * Colors used by the location map and search address screens.
 */
internal object HDLocationColors {
    /**
     * Colours are ARGB, so the leading FF byte makes each of these fully opaque.
     */
    val TextBlack = Color(0xFF000000)
    val TextDarkBlack = Color(0xFF424242)
    val TextHintGrey = Color(0xFF9E9E9E)
    val TextSubAddress = Color(0xFF616161)
    val Divider = Color(0xFFD8D8D8)
    val Gunmetal = Color(0xFF53565A)

    /**
     * The alpha byte is the first pair of hex digits, so only SheetScrim is translucent.
     */
    val SelectOnMapRed = Color(0xFFE0004D)

    /** Semi-transparent black scrim. */
    val SheetScrim = Color(0x8C000000)

    /** Base colour of the shimmer placeholders. */
    val Shimmer = Color(0xFFF0F0F0)

    val PrimaryButtonDisabled = Color(0xFFBDBDBD)
}
