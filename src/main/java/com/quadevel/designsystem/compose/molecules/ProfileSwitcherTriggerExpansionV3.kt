/*
 * Carries an expanded flag, false by default, and a nullable chevron painter, the same two fields
 * as the V2 expansion class.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class ProfileSwitcherTriggerExpansionV3(
    @property:Stable val expanded: Boolean = false,
    @property:Stable val chevronIcon: Painter? = null,
)
