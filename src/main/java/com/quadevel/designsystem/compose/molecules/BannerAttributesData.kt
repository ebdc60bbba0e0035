/*
 * Groups banner styling as plain integers: icon size and color, title and body text size, font and
 * weight, and colors.
 */
package com.quadevel.designsystem.compose.molecules

data class BannerAttributesData(
    val iconSize: Int,
    val iconColor: Int,
    val titleTextSize: Int,
    val titleTextFontFamily: Int,
    val titleTextFontWeight: Int,
    val bodyTextSize: Int,
    val bodyTextFontFamily: Int,
    val bodyTextFontWeight: Int,
    val textColor: Int,
    val bgColor: Int,
)
