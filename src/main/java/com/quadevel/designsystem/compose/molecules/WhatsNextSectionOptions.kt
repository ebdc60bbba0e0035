/*
 * Section options; only fullTileText is public, and both private test tags default to null.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Immutable

@Immutable
data class WhatsNextSectionOptions(
    private val testTag: String? = null,
    private val tileTestTagPrefix: String? = null,
    val fullTileText: Boolean = false,
)
