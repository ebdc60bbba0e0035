package com.quadevel.androidcommons.compose

import androidx.compose.ui.text.font.FontFamily

/** Font families for rating text; each may be null. */
internal class RatingFonts(
    val bold: FontFamily?,
    val semibold: FontFamily?,
    val medium: FontFamily?,
    val regular: FontFamily?
)
