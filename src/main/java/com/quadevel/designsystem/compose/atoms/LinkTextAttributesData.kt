/*
 * Resource IDs for a link's text size, font family, font weight and icon size.
 */
package com.quadevel.designsystem.compose.atoms

data class LinkTextAttributesData(
    var textSize: Int,
    var textFontFamily: Int,
    var textFontWeight: Int,
    var iconSize: Int
)
