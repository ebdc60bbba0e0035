/*
 * Holds private settings for the second Hilda section skeleton: default test tag and shimmer
 * timing, band width and travel.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.unit.dp

private const val DEFAULT_TEST_TAG = "DesignSystem_hildaSectionSkeletonV2_identifier"

private const val SHIMMER_DURATION_MS = 1200

private val SHIMMER_BAND = 120.dp

private val SHIMMER_TRAVEL = 320.dp
