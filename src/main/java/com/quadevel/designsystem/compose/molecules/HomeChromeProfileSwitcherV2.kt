package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.painter.Painter

/**
 * Parameter bag for the v2 Home chrome profile switcher.
 *
 * @param onProfileSelected Invoked with the id of the selected profile.
 * @param onExpandedChanged Panel open/closed notifications.
 *
 * Internal wiring (module composables only):
 * - [onProfileTriggerPositioned] — receives the bounds of the trigger.
 * - [onGuestLoginClick] — invoked for the guest "Log in" entry.
 * - [chevronIcon] — optional caller-supplied chevron glyph.
 * - [addNewProfile] — settings for the `+ Add new profile` entry.
 * - [guest] — guest trigger settings.
 */
@Stable
data class HomeChromeProfileSwitcherV2(
    val onProfileSelected: (String) -> Unit = {},
    val onExpandedChanged: (Boolean) -> Unit = {},
    internal val onProfileTriggerPositioned: (Rect) -> Unit = {},
    internal val onGuestLoginClick: () -> Unit = {},
    internal val chevronIcon: Painter? = null,
    internal val addNewProfile: AddNewProfileV3 = AddNewProfileV3(),
    internal val guest: ProfileSwitcherTriggerGuestV3 = ProfileSwitcherTriggerGuestV3(),
)
