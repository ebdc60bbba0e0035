/*
 * Holds a label, a no-op default click callback and an optional test tag.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

@Stable
public data class HildaViewMore(
    val label: String,
    val onClick: () -> Unit = {},
    val testTag: String? = null,
)
