package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Immutable

/**
 * Style switches for a Hilda tile. Every property has a default, so a call site only names
 * the axes it changes.
 */
@Immutable
public data class HildaTileStyle(
    public val bordered: Boolean = false,
    public val showDivider: Boolean = true,
    public val leadingIconBackground: Boolean = false,
    public val fullText: Boolean = false,
)
