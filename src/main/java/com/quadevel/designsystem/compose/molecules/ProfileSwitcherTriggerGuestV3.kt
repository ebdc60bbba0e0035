/*
 * Holds a nullable favicon painter and a label string; data-class equality compares both fields,
 * as in the V2 guest class.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class ProfileSwitcherTriggerGuestV3(
    @property:Stable val favIcon: Painter? = null,
    @property:Stable val label: String = "",
)
