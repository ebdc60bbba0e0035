/*
 * Applies a chosen profile after the fixed delay: it stores the id locally, clears the pending id,
 * then reports the selection.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun pickProfile(
    id: String,
    profileSwitcher: HomeChromeProfileSwitcher,
    locallySelectedId: MutableState<String>,
    pendingProfileId: MutableState<String?>,
) {
    // If the coroutine is cancelled during this wait, none of the steps below run and the pending
    // id stays set.
    delay(PROFILE_SWITCH_APPLY_DELAY_MS)
    writeSelectedId(locallySelectedId, id)
    writePendingId(pendingProfileId, null)
    profileSwitcher.onProfileSelected(id)
}
