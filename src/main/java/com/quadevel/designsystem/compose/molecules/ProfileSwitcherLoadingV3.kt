package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

/**
 * Loading configuration for ProfileSwitcherV3 shimmer rows.
 */
@Stable
data class ProfileSwitcherLoadingV3(
    val isLoading: Boolean = false,
    val shimmerRowCount: Int = 2
)
