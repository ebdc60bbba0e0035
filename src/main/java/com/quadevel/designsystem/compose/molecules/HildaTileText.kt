package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * A title with an optional subtitle and an optional [highlight] text drawn in [highlightColor].
 */
@Immutable
public data class HildaTileText(
    val title: String,
    val subtitle: String? = null,
    val highlight: String? = null,
    val highlightColor: Color? = null,
)
