/*
 * Cleanup for a disposable effect: on dispose it reports a still-open panel as closed and sends
 * any pending profile id.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private fun profileSwitcherDisposable(
    latestExpanded: State<Boolean>,
    latestOnExpandedChanged: State<(Boolean) -> Unit>,
    latestOnProfileSelected: State<(String) -> Unit>,
    pendingProfileId: MutableState<String?>,
) = object : DisposableEffectResult {
    override fun dispose() {
        // The flag and callbacks are read at dispose time, so the current values are used.
        val expandedOnExit = readLatestExpandedFlag(latestExpanded)
        if (expandedOnExit) {
            readExpandedChangedCallback(latestOnExpandedChanged).invoke(false)
        }
        // A null pending id skips the callback.
        readPendingIdState(pendingProfileId)?.let { profileId ->
            readProfileSelectedCallback(latestOnProfileSelected).invoke(profileId)
        }
    }
}
