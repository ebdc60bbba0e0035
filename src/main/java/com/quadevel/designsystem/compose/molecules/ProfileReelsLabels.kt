package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

/**
 * Label configuration for ProfileReels component
 */
@Stable
data class ProfileReelsLabels(
    val title: String = "Switch Profile",
    val manageLabel: String = "Manage"
)
