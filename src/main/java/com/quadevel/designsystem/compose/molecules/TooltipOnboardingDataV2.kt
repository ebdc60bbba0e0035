/*
 * Holds an onboarding tooltip's text, step position, pointer settings and callbacks. Only
 * badgeText and ctaText have defaults, so every other field must be passed.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.ui.unit.Dp

data class TooltipOnboardingDataV2(
    val badgeText: String? = null,
    val title: String,
    val body: String,
    val ctaText: String = "Skip",
    val totalSteps: Int,
    val activeStep: Int,
    val pointerDirection: TooltipPointerDirection,
    val pointerOffsetX: Dp,
    val onDismiss: () -> Unit,
    val onCtaClick: () -> Unit,
)
