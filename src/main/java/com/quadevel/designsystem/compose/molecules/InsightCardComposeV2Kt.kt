/*
 * HaloInsightCardV2 draws a rounded card with a shadow. It draws nothing when data is null.
 * HaloInsightCardShell supplies the shadow, the clipping and a 1dp gray line, and
 * InsightCardContentV2 fills it with the content. The content has a header row with a pill and
 * optional profile text, then a body row. In the body row, data.layout decides whether an icon
 * appears and whether text passes through renderMarkdownString. An optional CTA button and an
 * optional centered "view more" link close the card. Each optional part is added only when its
 * field is non-null or its flag is set, together with the spacer above it.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R

@Composable
fun HaloInsightCardV2(
    data: InsightCardDataV2?,
    modifier: Modifier = Modifier,
) {
    data ?: return

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Both layout branches pass the same arguments, so the layout choice only matters inside
        // InsightCardContentV2.
        HaloInsightCardShell(modifier = Modifier.fillMaxWidth()) {
            when (data.layout) {
                InsightCardLayoutV2.PAGED -> {
                    InsightCardContentV2(
                        data = data,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                InsightCardLayoutV2.BRANDED -> {
                    InsightCardContentV2(
                        data = data,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

@Composable
private fun HaloInsightCardShell(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val colors = HaloTheme.colors
    // One shape is shared by the shadow and the clip, so the shadow outline matches the clipped
    // corners.
    val shape = RoundedCornerShape(HaloCornerRadius.xl)

    BoxWithConstraints(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // The shadow sits on this outer Box with clip = false, and clipping happens on the
            // inner Box. This way the content is cut to the rounded shape while the shadow still
            // draws around it. The ambient color is transparent, so only the spot shadow, at 60%
            // alpha, is visible.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 4.dp,
                        shape = shape,
                        clip = false,
                        ambientColor = colors.base.transparent,
                        spotColor = colors.base.insightShadow
                            .copy(alpha = 0.6f),
                    ),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(shape),
                ) {
                    content()
                    // A Box stacks its children at top-start, so this 1dp line is drawn across the
                    // top edge over the content, and the rounded clip trims its ends.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(colors.base.borderGray),
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun InsightCardContentV2(
    data: InsightCardDataV2,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        // SpaceBetween keeps the pill at the start and pushes the profile text to the end. With no
        // profileText, only the pill remains, at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clip and background come before padding, so the black capsule (50% corners) includes
            // the 8dp and 4dp padding around the text.
            Text(
                text = data.headerPill.orEmpty(),
                style = HaloTextPreset.CAPTION_1_SEMI_BOLD.copy(
                    color = HaloTheme.colors.feedSurface.insightHeaderText,
                    letterSpacing = 0.6.sp,
                ),
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(HaloTheme.colors.base.black)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
            data.profileText?.let {
                Text(
                    text = it,
                    style = HaloTextPreset.BODY_1_REGULAR.copy(
                        color = HaloTheme.colors.base.gray90,
                    ),
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // With top alignment, the 17dp icon lines up with the first line of text rather than with
        // the middle of the column.
        Row(verticalAlignment = Alignment.Top) {
            when (data.layout) {
                InsightCardLayoutV2.PAGED -> {
                    // The 6dp spacer sits inside let, so a null icon leaves no gap and the text
                    // starts at the edge.
                    data.icon?.let { iconRes ->
                        Image(
                            painter = painterResource(id = iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(17.dp),
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                    }
                }
                InsightCardLayoutV2.BRANDED -> Unit
            }

            // The Row measures the icon first, so fillMaxWidth here takes only the width that is
            // left.
            Column(modifier = Modifier.fillMaxWidth()) {
                when (data.layout) {
                    InsightCardLayoutV2.PAGED -> {
                        data.title?.takeIf { it.isNotEmpty() }?.let {
                            Text(
                                text = it,
                                style = HaloTextPreset.LABEL_REGULAR_16,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                        // This spacer is added even when the title is skipped, so the description
                        // then starts 4dp lower.
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = data.description,
                            style = HaloTextPreset.BODY_1_REGULAR.copy(
                                color = HaloTheme.colors.base.gray80,
                            ),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // The title and description pass through renderMarkdownString first; spacing
                    // and styles otherwise match PAGED, and no icon is shown.
                    InsightCardLayoutV2.BRANDED -> {
                        data.title?.takeIf { it.isNotEmpty() }?.let {
                            Text(
                                text = renderMarkdownString(it),
                                style = HaloTextPreset.LABEL_REGULAR_16,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = renderMarkdownString(data.description),
                            style = HaloTextPreset.BODY_1_REGULAR.copy(
                                color = HaloTheme.colors.base.gray80,
                            ),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        }

        // The CTA block, together with its 12dp spacer, appears only when ctaLabel is non-null.
        data.ctaLabel?.let { ctaLabel ->
            Spacer(modifier = Modifier.height(12.dp))
            androidx.compose.foundation.layout.FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                HaloTextButton(
                    label = ctaLabel,
                    size = HaloButtonSize.Extra,
                    variant = when (data.ctaVariant) {
                        InsightCardCtaVariantV2.PRIMARY -> HaloTextButtonVariant.Primary
                        InsightCardCtaVariantV2.SECONDARY -> HaloTextButtonVariant.Secondary
                    },
                    isDisabled = false,
                    hasIcon = false,
                    hasArrow = false,
                    isManualContent = true,
                    isLoading = false,
                    onClick = {},
                    modifier = Modifier.height(36.dp),
                )
            }
        }

        // The link text comes from a string resource, followed by a 4dp gap and a 16dp chevron
        // tinted to match, all centered horizontally.
        if (data.showViewMoreLink) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResourceIndirect(R.string.ds_pill_card_view_more),
                    style = HaloTextPreset.CAPTION_1_SEMI_BOLD.copy(
                        color = HaloTheme.colors.feedSurface.insightProfileText,
                    ),
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    imageVector = HaloIcons16.ChevronRightDark,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = HaloTheme.colors.feedSurface.insightProfileText,
                )
            }
        }
    }
}
