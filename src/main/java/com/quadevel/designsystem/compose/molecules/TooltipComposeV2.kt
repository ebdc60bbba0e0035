/*
 * Renders a fixed-width tooltip: a dark bubble holding an optional badge, a headline and body, and
 * a row with a step tracker and an optional CTA label. A pointer sits above or below the bubble.
 * TooltipDataV2.placement decides which of the two conditional blocks emits the pointer, and
 * chevronAlign decides its horizontal position. The content is display-only: nothing in this
 * function reads clicks. A preview shows three BOTTOM-placed variants.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Tooltip bubble with an optional badge, headline, body, step tracker and
 * optional CTA label. The pointer is drawn above the bubble for
 * [TooltipPlacementV2.BOTTOM] and below it for [TooltipPlacementV2.TOP].
 */
@Composable
fun TooltipComposeV2(
    modifier: Modifier = Modifier,
    data: TooltipDataV2,
) {
    // The width is fixed at 221dp. After the 8dp padding on each side, 205dp is left, enough for
    // the 204dp step row. The background sits on the inner bubble column, so the pointer keeps
    // its own shape.
    Column(
        modifier = modifier
            .width(221.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Emission order sets the pointer's side. For BOTTOM it is emitted before the bubble and
        // points up. For TOP it is emitted after the bubble and points down. chevronAlign places
        // it at the start, centre or end of the 221dp width.
        val chevronAlignment = when (data.chevronAlign) {
            // Start and End are the edges of the outer 221dp column, so the pointer sits at the
            // bubble's corners, not inset from them.
            TooltipChevronAlignV2.LEFT -> Alignment.Start
            TooltipChevronAlignV2.CENTER -> Alignment.CenterHorizontally
            TooltipChevronAlignV2.RIGHT -> Alignment.End
        }
        // Only one of the two placement checks can match, so exactly one pointer is emitted for
        // either placement value.
        if (data.placement == TooltipPlacementV2.BOTTOM) {
            Box(modifier = Modifier.align(chevronAlignment)) {
                TooltipPointerV2(direction = TooltipPointerDirection.TOP)
            }
        }

        // The bubble color comes from the dark neutrals palette, not from a semantic tooltip color
        // token.
        Column(
            modifier = Modifier
                .background(X3411Theme.cavenDarkColorPalette.neutrals.dark.`300`)
                .padding(8.dp),
        ) {
            // A null badge removes the whole 48dp slot, so the headline moves up to the top of the
            // bubble.
            data.badgeText?.let { badgeText ->
                Text(
                    text = badgeText,
                    style = X3411Theme.typography.buttonSmall,
                    color = X3411Theme.colors.statusBrand,
                    modifier = Modifier
                        .widthIn(min = 140.dp, max = 170.dp)
                        .heightIn(min = 48.dp, max = 48.dp)
                        .padding(start = 8.dp, top = 8.dp)
                        .wrapContentWidth(),
                )
            }

            // The extra 8dp start padding, added to the bubble's 8dp, insets the headline and body
            // 16dp from the bubble edge.
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.Start)
                    .padding(start = 8.dp),
            ) {
                Text(
                    text = data.headline,
                    style = X3411Theme.typography.buttonXSmallLink,
                    color = X3411Theme.colors.tooltipStatusDefault,
                )

                Text(
                    text = data.body,
                    style = X3411Theme.typography.captionXSmallRegular,
                    color = X3411Theme.colors.tooltipStatusDefault,
                )
            }

            // SpaceBetween puts the tracker at the start and the CTA at the end. With no CTA, the
            // tracker stands alone at the start. The 20dp height is fixed, so taller content is
            // clipped to that band.
            Row(
                modifier = Modifier
                    .width(204.dp)
                    .height(20.dp)
                    .padding(end = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // dotCount and activeDotIndex pass through unchanged, and this function does not
                // check their ranges.
                StepTrackerV2(
                    dotCount = data.dotCount,
                    activeDotIndex = data.activeDotIndex,
                )

                // The CTA has its own 8dp end padding on top of the row's, so its text ends 16dp
                // before the row's end.
                data.ctaLabel?.let { ctaLabel ->
                    Text(
                        text = ctaLabel,
                        style = X3411Theme.typography.captionXSmallBold,
                        color = X3411Theme.colors.statusBrand,
                        modifier = Modifier
                            .height(20.dp)
                            .padding(end = 8.dp),
                    )
                }
            }
        }

        // For TOP placement the pointer is emitted last, so it hangs below the bubble.
        if (data.placement == TooltipPlacementV2.TOP) {
            Box(modifier = Modifier.align(chevronAlignment)) {
                TooltipPointerV2(direction = TooltipPointerDirection.BOTTOM)
            }
        }
    }
}

/**
 * All three samples use BOTTOM placement, so each draws its pointer above the bubble. Together
 * they vary alignment (CENTER, RIGHT, LEFT), badge presence and CTA text.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF8F8F8)
@Composable
private fun TooltipComposeV2Preview() {
    X3411Theme {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(32.dp),
        ) {
            TooltipComposeV2(
                data = TooltipDataV2(
                    badgeText = "NEW",
                    headline = "Easy write prescription",
                    body = "Write prescription easily with your device",
                    dotCount = 4,
                    activeDotIndex = 0,
                    ctaLabel = "Skip",
                    placement = TooltipPlacementV2.BOTTOM,
                    chevronAlign = TooltipChevronAlignV2.CENTER,
                ),
            )
            TooltipComposeV2(
                data = TooltipDataV2(
                    badgeText = "NEW",
                    headline = "Easy write prescription",
                    body = "Chevron at right edge pointing up",
                    dotCount = 4,
                    activeDotIndex = 2,
                    ctaLabel = "Skip",
                    placement = TooltipPlacementV2.BOTTOM,
                    chevronAlign = TooltipChevronAlignV2.RIGHT,
                ),
            )
            // With badgeText null, the bubble shows no badge slot, and the headline starts
            // directly under the bubble's top padding.
            TooltipComposeV2(
                data = TooltipDataV2(
                    badgeText = null,
                    headline = "Easy write prescription",
                    body = "No badge, default center chevron",
                    dotCount = 4,
                    activeDotIndex = 1,
                    ctaLabel = "Next",
                    placement = TooltipPlacementV2.BOTTOM,
                    chevronAlign = TooltipChevronAlignV2.LEFT,
                ),
            )
        }
    }
}
