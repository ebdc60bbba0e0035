package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

/**
 * Hilda accordion header content: the title and a ready [Painter] for the leading icon.
 */
@Stable
public data class HildaAccordionHeader(
    val title: String,
    val leadingIcon: Painter,
)
