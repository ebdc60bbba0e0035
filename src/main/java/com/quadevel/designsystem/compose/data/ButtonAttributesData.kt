/*
 * Holds mutable numeric sizing values for a button, plus private colour parameters that default to
 * a fresh all-null ButtonParamsData.
 */
package com.quadevel.designsystem.compose.data

data class ButtonAttributesData(
    var buttonsHeight: Int,
    var textSize: Int,
    var textFontFamily: Int,
    var textFontWeight: Int,
    var iconSize: Int,
    var buttonHorizontalPadding: Int,
    var contentSpacing: Int,
    private var buttonParamsData: ButtonParamsData = ButtonParamsData()
)
