package com.quadevel.designsystem.compose.molecules

import androidx.compose.runtime.Stable

/**
 * Loading configuration for ProfileSwitcherV2 shimmer rows.
 */
@Stable
data class ProfileSwitcherLoadingV2(
    val isLoading: Boolean = false,
    val shimmerRowCount: Int = 2
)
