/*
 * Holds a trigger's expanded flag, false unless set, and an optional chevron painter that defaults
 * to null.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class ProfileSwitcherTriggerExpansionV2(
    @property:Stable val expanded: Boolean = false,
    @property:Stable val chevronIcon: Painter? = null,
)
