package com.quadevel.designsystem.compose.molecules

/**
 * Content of a [TooltipComposeV2]: optional badge, headline and body text,
 * step-tracker progress, optional CTA label and where the chevron sits.
 */
data class TooltipDataV2(
    val badgeText: String?,
    val headline: String,
    val body: String,
    val dotCount: Int,
    val activeDotIndex: Int,
    val ctaLabel: String?,
    val placement: TooltipPlacementV2,
    val chevronAlign: TooltipChevronAlignV2,
)
