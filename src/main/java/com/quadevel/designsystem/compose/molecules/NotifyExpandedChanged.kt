/*
 * Sends the expanded value held in the state to the switcher's expanded-changed callback.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.MutableState

private fun notifyExpandedChanged(
    profileSwitcher: HomeChromeProfileSwitcher,
    expanded: MutableState<Boolean>,
) {
    profileSwitcher.onExpandedChanged(readExpandedState(expanded))
}
