/*
 * Pairs a nullable favicon painter with a text label; both have defaults, so a caller may omit
 * either one.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
data class ProfileSwitcherTriggerGuestV2(
    @property:Stable val favIcon: Painter? = null,
    @property:Stable val label: String = "",
)
