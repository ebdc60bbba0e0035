package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Composable

/**
 * Empty content for the bottom sheet V2.
 */
@Composable
internal fun bottomSheetV2Content() {
}
