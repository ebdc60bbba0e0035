package com.quadevel.designsystem.compose.data

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * columnVerticalArrangement is private, yet it still counts in equals, hashCode and copy. Only
 * columnModifier has a default.
 */
data class ListItemAttributesData(
    val columnPaddingVertical: Dp,
    val titleTextColor: Color,
    val valueTextColor: Color,
    val titleTextFontSize: TextUnit,
    val titleTextFontFamily: String,
    val titleTextFontWeight: Int,
    var showTitleDivider: Boolean,
    val showInfoIcon: Boolean,
    val showCollapsableIcon: Boolean,
    private val columnVerticalArrangement: Dp,
    var columnModifier: Modifier? = null,
    val showDividerRow: Boolean
)
