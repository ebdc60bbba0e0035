/*
 * Keeps a 0.6 height fraction and a suspend wrapper that requests bring-into-view unconditionally.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.relocation.BringIntoViewRequester

private const val PROFILE_SWITCHER_HEIGHT_FRACTION_V2 = 0.6f

/**
 * It suspends, so it must be called from a coroutine.
 */
private suspend fun profileRowBringIntoView(bringIntoView: BringIntoViewRequester) {
    bringIntoView.bringIntoView()
}
