/*
 * Private helpers read and write Compose state for a profile-switching top row, and a disposal
 * handler cleans up after it. applyProfileSelection waits PROFILE_SWITCH_APPLY_DELAY_MS, stores
 * the id as the local selection, clears the pending id and then calls onProfileSelected.
 * HomeChromeTopRowDisposable runs when the effect ends. It reports a collapse if the row is still
 * expanded and hands on any selection that is still pending. The pending-id state is shared by
 * both paths.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

private const val BOTTOM_SHADOW_ALPHA = 0.2f

private val BOTTOM_SHADOW_BLUR = 4.dp

private val BOTTOM_SHADOW_INSET = 3.dp

private val BOTTOM_SHADOW_OFFSET = 5.dp

private fun MutableState<Boolean>.readExpandedFlag(): Boolean = value

private fun State<(String) -> Unit>.readProfileSelectCallback(): (String) -> Unit = value

private fun MutableState<String>.writeSelectionValue(value: String) {
    this.value = value
}

private fun MutableState<Boolean>.writeExpandedFlag(value: Boolean) {
    this.value = value
}

private fun State<Boolean>.readExpandedFlagState(): Boolean = value

private fun State<(Boolean) -> Unit>.readExpandChangeCallback(): (Boolean) -> Unit = value

private fun MutableState<String?>.readPendingSelection(): String? = value

private fun MutableState<String?>.writePendingSelection(value: String?) {
    this.value = value
}

private fun HomeChromeProfileSwitcherV2.notifyExpandedChanged(expanded: MutableState<Boolean>) {
    onExpandedChanged(expanded.readExpandedFlag())
}

/**
 * Only guests are forced closed here; for non-guests the expanded flag is left as it is.
 */
private fun HomeChromeTopRowStateV2.collapseIfGuest(expanded: MutableState<Boolean>) {
    if (isGuest) {
        expanded.writeExpandedFlag(false)
    }
}

private suspend fun HomeChromeProfileSwitcherV2.applyProfileSelection(
    id: String,
    locallySelectedId: MutableState<String>,
    pendingProfileId: MutableState<String?>,
) {
    // Suspends the caller, so a cancelled coroutine stops here with the pending id still set, and
    // dispose will deliver it instead.
    delay(PROFILE_SWITCH_APPLY_DELAY_MS)
    locallySelectedId.writeSelectionValue(id)
    // The pending id is cleared before the callback so that a later dispose finds null and does
    // not report the same id a second time.
    pendingProfileId.writePendingSelection(null)
    onProfileSelected(id)
}

/**
 * Its fields are State wrappers read only inside dispose, so it acts on the latest flag and
 * callbacks rather than the values at creation.
 */
private class HomeChromeTopRowDisposable(
    private val latestExpanded: State<Boolean>,
    private val latestOnExpandedChanged: State<(Boolean) -> Unit>,
    private val latestOnProfileSelected: State<(String) -> Unit>,
    private val pendingProfileId: MutableState<String?>,
) : DisposableEffectResult {

    override fun dispose() {
        if (latestExpanded.readExpandedFlagState()) {
            latestOnExpandedChanged.readExpandChangeCallback()(false)
        }
        // A non-null value means applyProfileSelection never reached its clear step, so the latest
        // onProfileSelected receives that id here.
        pendingProfileId.readPendingSelection()?.let { pending ->
            latestOnProfileSelected.readProfileSelectCallback()(pending)
        }
    }
}
