/*
 * Renders an onboarding tooltip as a 221dp bubble inside a 253dp-wide column, with an optional
 * badge, a title and body, and a row with a step indicator and a clickable CTA. All content comes
 * from one TooltipOnboardingDataV2. The step number is shifted down by one before it reaches the
 * indicator, and tapping the CTA calls data.onCtaClick. A preview shows one sample.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun TooltipOnboardingComposeV2(
    modifier: Modifier = Modifier,
    data: TooltipOnboardingDataV2,
) {
    // The outer column is 32dp wider than the bubble and has no background, so the extra width
    // stays empty to the bubble's end side.
    Column(
        modifier = modifier
            .width((221.0 + 32.0).dp),
    ) {
        Column(
            modifier = Modifier
                .width(221.dp)
                .background(X3411Theme.colors.tooltipBackgroundDefault)
        ) {
            // This padding insets the badge, text and step row 8dp from the bubble edge.
            Column(modifier = Modifier.padding(8.dp)) {
                // Badge status, variant and size are fixed here, and only the text comes from
                // data.
                data.badgeText?.let { badgeText ->
                    Badge(
                        status = BadgeStatus.Default,
                        variant = BadgeVariant.Subtle,
                        size = BadgeSize.Large,
                        text = badgeText,
                    )
                }
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(start = 8.dp),
                ) {
                    Text(
                        text = data.title,
                        style = X3411Theme.typography.buttonXSmallLink,
                        color = X3411Theme.colors.tooltipStatusDefault,
                    )

                    Text(
                        text = data.body,
                        style = X3411Theme.typography.captionXSmallRegular,
                        color = X3411Theme.colors.tooltipStatusDefault,
                    )
                }

                // The 4dp top padding falls inside the fixed 20dp height, which leaves a 16dp-tall
                // band for the indicator and CTA. The end padding narrows the 204dp row to 196dp.
                Row(
                    modifier = Modifier
                        .width(204.dp)
                        .height(20.dp)
                        .padding(top = (20-16).dp, end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Receives one less than data.activeStep, so a data value of 3 reaches the
                    // indicator as 2. Navigation buttons are switched off.
                    StepIndicatorV2(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        totalSteps = data.totalSteps,
                        activeStep = data.activeStep - 1,
                        showNavigationButtons = false,
                    )

                    // ctaText is a non-null String that defaults to "Skip", so this block always
                    // runs and the CTA is always shown. clickable comes before padding, so the 8dp
                    // horizontal padding is part of the tap area.
                    data.ctaText.let { ctaText ->
                        Text(
                            text = ctaText,
                            style = X3411Theme.typography.captionXSmallBold,
                            color = X3411Theme.colors.statusBrand,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .clickable(onClick = data.onCtaClick)
                                .padding(horizontal = 8.dp, vertical = 0.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one sample with a badge, four steps and the default-style "Skip" CTA.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF8F8F8)
@Composable
private fun TooltipOnboardingComposeV2Preview() {
    X3411Theme {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(32.dp),
        ) {
            TooltipOnboardingComposeV2(
                data = TooltipOnboardingDataV2(
                    badgeText = "NEW",
                    title = "Easy write prescription",
                    body = "Write prescription easily with your device",
                    totalSteps = 4,
                    activeStep = 0,
                    ctaText = "Skip",
                    pointerDirection = TooltipPointerDirection.TOP,
                    pointerOffsetX = 0.dp,
                    onDismiss = {},
                    onCtaClick = {},
                ),
            )
        }
    }
}
