/*
 * Parses hex color strings into Compose colors, giving Unspecified for null or unparseable input,
 * and holds a request code.
 */
package com.quadevel.microplatform.runtime.presentation

import androidx.annotation.VisibleForTesting
import androidx.compose.ui.graphics.Color

@VisibleForTesting
fun parseHexColorToLong(hex: String?): Color =
    hex
        ?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
        ?: Color.Unspecified

internal const val RC_EDIT_FAMILY = 113
