/*
 * Groups the profile switcher's callbacks, which default to no-ops, with an optional chevron
 * painter and default-constructed AddNewProfileV2 and ProfileSwitcherTriggerGuestV2 values.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.painter.Painter

/**
 * The default lambdas let callers pass only the handlers they need.
 */
@Stable
data class HomeChromeProfileSwitcher(
    val onProfileSelected: (String) -> Unit = {},
    val onExpandedChanged: (Boolean) -> Unit = {},
    val onProfileTriggerPositioned: (Rect) -> Unit = {},
    val onGuestLoginClick: () -> Unit = {},
    val chevronIcon: Painter? = null,
    val addNewProfile: AddNewProfileV2 = AddNewProfileV2(),
    val guest: ProfileSwitcherTriggerGuestV2 = ProfileSwitcherTriggerGuestV2(),
)
