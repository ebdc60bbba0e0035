/*
 * Declares a regular weight constant and a suspend helper that scrolls a profile entry into view.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.relocation.BringIntoViewRequester

private const val FONT_WEIGHT_REGULAR = 400

private suspend fun profileReelItemBringIntoView(
    profile: ProfileEntryV3,
    bringIntoView: BringIntoViewRequester
) {
    // Inactive entries return without requesting any scroll.
    if (profile.isActive) {
        bringIntoView.bringIntoView()
    }
}
