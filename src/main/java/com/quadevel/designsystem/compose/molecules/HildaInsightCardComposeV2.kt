/*
 * Builds the Hilda insight card's content: one layout with a pill-shaped profile chip, a clamped
 * description, a tappable "view more" text and a CTA, another with a title, subtitle and CTA, and
 * a shimmering loading skeleton. Both content layouts take their text styles from insightTextStyle
 * and their button from InsightCtaButton, so the font family, default size and button height are
 * shared. Every skeleton shape paints from the one brush factory returned by
 * rememberSkeletonShimmer, which drives a single infinite horizontal sweep. Colours, sizes and
 * weights are read from resources during composition.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.atoms.hildaTextStyle
import com.quadevel.designsystem.compose.atoms.shimmer
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/** Profile chip, description with a "view more" link, and a primary CTA. */
@Composable
fun HildaUnderstandsContentV2(
    profileText: String,
    description: AnnotatedString,
    viewMoreLabel: String,
    ctaLabel: String,
    modifier: Modifier = Modifier,
    onViewMoreClick: () -> Unit = {},
    onCtaClick: () -> Unit = {},
) {
    // The caller's modifier is applied first, then widened to full width. body_spacing separates
    // the chip, the text block and the CTA.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.hds_hilda_insight_card_body_spacing),
        ),
        modifier = modifier.fillMaxWidth(),
    ) {
        // A 50 percent corner radius gives a pill. Background comes before padding, so the padding
        // sits inside the coloured area.
        Box(
            modifier = Modifier
                .background(
                    colorResource(R.color.hds_hilda_insight_card_color_chip_background),
                    RoundedCornerShape(50),
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.hds_hilda_insight_card_chip_padding_horizontal),
                    vertical = dimensionResource(R.dimen.hds_hilda_insight_card_chip_padding_vertical),
                )
                .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_CHIP.value),
        ) {
            // The chip is one line; a long profile name is cut with an ellipsis rather than
            // growing the pill.
            Text(
                text = profileText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_chip_font_weight,
                    R.dimen.hds_hilda_insight_card_chip_line_height,
                    R.color.hds_hilda_insight_card_color_chip_text,
                ),
            )
        }
        // Description and link are grouped so they share their own text_spacing instead of the
        // outer body_spacing.
        Column(
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.hds_hilda_insight_card_text_spacing),
            ),
        ) {
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_BODY.value),
                overflow = TextOverflow.Ellipsis,
                maxLines = BODY_MAX_LINES,
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_body_font_weight,
                    R.dimen.hds_hilda_insight_card_body_line_height,
                    R.color.hds_hilda_insight_card_color_body,
                ),
            )
            // Role.Button makes accessibility services announce the link as a button. The tap
            // target is only the text's own bounds, because the text is not widened.
            Text(
                text = viewMoreLabel,
                modifier = Modifier
                    .clickable(role = Role.Button, onClick = onViewMoreClick)
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_VIEW_MORE.value),
                overflow = TextOverflow.Ellipsis,
                maxLines = LINK_MAX_LINES,
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_link_font_weight,
                    R.dimen.hds_hilda_insight_card_link_line_height,
                    R.color.hds_hilda_insight_card_color_link,
                ),
            )
        }
        // isSecondary is left at its default, so this is always the primary button.
        InsightCtaButton(
            text = ctaLabel,
            onClick = onCtaClick,
        )
    }
}

/** Prompt title and subtitle followed by a primary CTA. */
@Composable
fun HildaPromptContentV2(
    title: String,
    subtitle: String,
    ctaLabel: String,
    modifier: Modifier = Modifier,
    onCtaClick: () -> Unit = {},
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.hds_hilda_insight_card_body_spacing),
        ),
        modifier = modifier.fillMaxWidth(),
    ) {
        // The end padding narrows only the title and subtitle, not the CTA below them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = dimensionResource(R.dimen.hds_hilda_insight_card_prompt_padding_end)),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.hds_hilda_insight_card_prompt_spacing),
            ),
        ) {
            // Unlike the other texts, the prompt texts pass fontSizeRes, overriding the shared
            // default card font size.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_PROMPT_TITLE.value),
                overflow = TextOverflow.Ellipsis,
                maxLines = PROMPT_MAX_LINES,
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_prompt_title_font_weight,
                    R.dimen.hds_hilda_insight_card_prompt_title_line_height,
                    R.color.hds_hilda_insight_card_color_prompt_title,
                    fontSizeRes = R.dimen.hds_hilda_insight_card_prompt_title_font_size,
                ),
            )
            Text(
                text = subtitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_PROMPT_SUBTITLE.value),
                overflow = TextOverflow.Ellipsis,
                maxLines = PROMPT_MAX_LINES,
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_prompt_subtitle_font_weight,
                    R.dimen.hds_hilda_insight_card_prompt_subtitle_line_height,
                    R.color.hds_hilda_insight_card_color_prompt_subtitle,
                    fontSizeRes = R.dimen.hds_hilda_insight_card_prompt_subtitle_font_size,
                ),
            )
        }
        InsightCtaButton(
            text = ctaLabel,
            onClick = onCtaClick,
        )
    }
}

/**
 * Wraps a CTA in a large, always-enabled ButtonAttributes. The test tag is passed only on the
 * primary branch; the secondary branch is centre-aligned.
 */
@Composable
private fun InsightCtaButton(
    text: String,
    onClick: () -> Unit,
    isSecondary: Boolean = false,
) {
    val attributes = ButtonAttributes(
        text = text,
        buttonHeight = ButtonHeight.LARGE,
        isEnabled = true,
        onClick = onClick,
    )
    if (isSecondary) {
        secondaryButton(
            centreAlignment = true,
            buttonAttributes = attributes,
        )
    } else {
        PrimaryButtonCompose(
            enabled = true,
            testTag = DesignSystemIdentifier.HILDA_INSIGHT_CARD_CTA.value,
            buttonAttributes = attributes,
        )
    }
}

/** Shimmering placeholder body: an icon circle next to four text lines. */
@Composable
private fun InsightSkeletonBody() {
    // One shimmer factory is used for the circle and all four lines, so every shape shows the same
    // sweep position in each frame.
    val shimmer = rememberSkeletonShimmer()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.hds_hilda_insight_card_skeleton_spacing),
        ),
        modifier = Modifier
            .fillMaxWidth()
            .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_SKELETON.value),
    ) {
        Box(
            modifier = Modifier.size(dimensionResource(R.dimen.hds_hilda_insight_card_skeleton_icon_size))
                .shimmer(CircleShape, shimmer),
        )
        // weight(1f) gives the lines whatever row width the icon and spacing leave. Each line then
        // takes its own fixed width from resources.
        Column(
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.hds_hilda_insight_card_skeleton_line_spacing),
            ),
            modifier = Modifier.weight(1f),
        ) {
            // All four lines share this height; only their widths differ.
            val height = dimensionResource(R.dimen.hds_hilda_insight_card_skeleton_line_height)
            listOf(
                R.dimen.hds_hilda_insight_card_skeleton_line_1,
                R.dimen.hds_hilda_insight_card_skeleton_line_2,
                R.dimen.hds_hilda_insight_card_skeleton_line_3,
                R.dimen.hds_hilda_insight_card_skeleton_line_4,
            ).forEach { widthRes ->
                Box(
                    modifier = Modifier
                        .width(dimensionResource(widthRes))
                        .height(height)
                        .shimmer(RoundedCornerShape(50), shimmer),
                )
            }
        }
    }
}

/** Composes the shared shimmering skeleton body. */
@Composable
internal fun renderInsightSkeletonBody() {
    // An internal entry point that lets other files in the module show the private skeleton body.
    InsightSkeletonBody()
}

/**
 * Resolves resource ids into a hildaTextStyle. Each dimension's dp number is reused as sp, so a
 * 16dp resource becomes 16.sp and follows the user's font scale.
 */
@Composable
private fun insightTextStyle(
    weightRes: Int,
    lineHeightRes: Int,
    colorRes: Int,
    letterSpacing: TextUnit = 0.sp,
    fontSizeRes: Int = R.dimen.hds_hilda_insight_card_font_size,
): TextStyle {
    return hildaTextStyle(
        R.string.hds_hilda_insight_card_font_family,
        integerResource(weightRes),
        dimensionResource(fontSizeRes).value.sp,
        dimensionResource(lineHeightRes).value.sp,
        colorResource(colorRes),
        letterSpacing,
    )
}

/**
 * Builds a horizontal base-highlight-base gradient that is shimmerWidthPx wide and starts at the
 * animated x. shimmerX.value is read on each call, so each brush reflects the animation's current
 * frame. Outside the band, clamping leaves plain base.
 */
private fun shimmerBrush(
    base: Color,
    highlight: Color,
    shimmerX: androidx.compose.runtime.State<Float>,
    shimmerWidthPx: Float,
): Brush = Brush.linearGradient(
    colors = listOf(base, highlight, base),
    start = Offset(shimmerX.value, 0f),
    end = Offset(shimmerX.value + shimmerWidthPx, 0f),
)

/**
 * Example at density 2: the band is 240px wide and x runs linearly from -240 to 640 over 1200 ms,
 * then restarts. At the start the band ends exactly at x = 0, so it sweeps in from fully off the
 * left edge.
 */
@Composable
private fun rememberSkeletonShimmer(): () -> Brush {
    val base = colorResource(R.color.hds_hilda_insight_card_skeleton_color_base)
    val highlight = colorResource(R.color.hds_hilda_insight_card_skeleton_color_highlight)
    val density = LocalDensity.current
    val shimmerWidthPx = density.run { SHIMMER_BAND.toPx() }
    val travelPx = density.run { SHIMMER_TRAVEL.toPx() }
    val transition = rememberInfiniteTransition(label = "hilda_insight_skeleton")
    val shimmerX = transition.animateFloat(
        initialValue = -shimmerWidthPx,
        targetValue = travelPx,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = SHIMMER_DURATION_MS, easing = LinearEasing),
        ),
        label = "hilda_insight_skeleton_x",
    )
    // The lambda holds the State object rather than its value, so the remembered factory stays
    // valid while the animation runs. It is rebuilt only when the colours or band width change.
    return remember(base, highlight, shimmerWidthPx) {
        { shimmerBrush(base, highlight, shimmerX, shimmerWidthPx) }
    }
}

/**
 * Length of one left-to-right sweep; the animation repeats with no pause.
 */
private const val SHIMMER_DURATION_MS = 1200
private val SHIMMER_BAND = 120.dp
private val SHIMMER_TRAVEL = 320.dp

/**
 * Ellipsis applies once these line limits are reached.
 */
private const val PROMPT_MAX_LINES = 3
private const val BODY_MAX_LINES = 3
private const val LINK_MAX_LINES = 2

// Branded gradient ends at this fraction of the height.
internal const val BRANDED_GRADIENT_END_Y = 0.39f

// Grained Branded gradient band opacity and Card gradient horizontal extent.
private const val GRAIN_OPACITY = 0.66f
/**
 * The two values add up to 1, so the card gradient sits centred on the width, with its midpoint
 * colour at the exact middle.
 */
internal const val GRADIENT_START_X = 0.103f
internal const val GRADIENT_END_X = 0.897f

// Tight label kerning.
private val LABEL_LETTER_SPACING = (-0.14).sp

// Two-layer shadow: blur and Y offset of each layer.
private val NEAR_SHADOW_BLUR = 5.dp
private val NEAR_SHADOW_OFFSET_Y = 1.dp
private val FAR_SHADOW_BLUR = 20.dp
/**
 * Zero, against the near layer's 1dp, leaves the far layer unshifted vertically.
 */
private val FAR_SHADOW_OFFSET_Y = 0.dp
