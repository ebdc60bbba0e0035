/*
 * Holds the modifiers, color and sizes that a month grid layout reads together as one style value.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Marks the style as immutable to Compose, so an equal instance passed again can let recomposition
 * be skipped.
 */
@Immutable
internal data class MonthGridStyle(
    val gridInset: Modifier,
    val weekdayBarSpacing: Modifier,
    val weekdayLabelColor: Color,
    val gridHorizontalPadding: Dp,
    val cellSize: Dp
)
