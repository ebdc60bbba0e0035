/*
 * Holds private settings for the second Hilda error state: default root and call-to-action test
 * tags, title color and weight, padding, spacing and illustration size.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.unit.dp

private const val DEFAULT_TEST_TAG = "DesignSystem_hildaErrorStateV2_identifier"

private const val DEFAULT_CTA_TEST_TAG = "DesignSystem_hildaErrorStateV2_cta_identifier"

private const val TITLE_COLOR = 0xFF333333

private const val TITLE_FONT_WEIGHT = 600

private val HORIZONTAL_PADDING = 40.dp

private val VERTICAL_PADDING = 24.dp

private val SPACING = 16.dp

private val ILLUSTRATION_SIZE = 100.dp
