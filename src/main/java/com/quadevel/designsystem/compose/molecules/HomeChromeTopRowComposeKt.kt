/*
 * Getters and setters for the Compose state holders behind the profile switcher, plus the wait
 * before a chosen profile is applied; the pick, notify and dispose helpers below read and write
 * state only through them.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * The number of milliseconds pickProfile waits before it commits the chosen id and clears the
 * pending one.
 */
internal const val PROFILE_SWITCH_APPLY_DELAY_MS = 150L

internal fun readExpandedState(expanded: MutableState<Boolean>): Boolean = expanded.value

internal fun writeSelectedId(
    selectedId: MutableState<String>,
    profileId: String,
) {
    selectedId.value = profileId
}

internal fun readLatestExpandedFlag(latestExpanded: State<Boolean>): Boolean = latestExpanded.value

internal fun readExpandedChangedCallback(
    latestOnExpandedChanged: State<(Boolean) -> Unit>,
): (Boolean) -> Unit = latestOnExpandedChanged.value

internal fun readPendingIdState(pendingProfileId: MutableState<String?>): String? = pendingProfileId.value

internal fun writePendingId(
    pendingProfileId: MutableState<String?>,
    profileId: String?,
) {
    pendingProfileId.value = profileId
}

internal fun readProfileSelectedCallback(
    latestOnProfileSelected: State<(String) -> Unit>,
): (String) -> Unit = latestOnProfileSelected.value
