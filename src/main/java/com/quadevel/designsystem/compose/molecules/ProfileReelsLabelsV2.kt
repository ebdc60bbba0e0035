package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

/**
 * Label configuration for ProfileReels component.
 */
@Stable
data class ProfileReelsLabelsV2(
    val title: String = "Switch Profile",
    val manageLabel: String = "Manage"
)
