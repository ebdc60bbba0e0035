/*
 * Holds the sample label used to preview the quick reply chip.
 */
package com.quadevel.designsystem.compose.atoms

private val QUICK_REPLY_CHIP_PREVIEW_TEXT: String = "Saya sakit tenggorokan"
