/*
 * Builds an insight card for the design system. The pieces are a shared frame modifier, a branded
 * gradient surface that hosts caller content, two content layouts (a prompt, and a profile chip
 * over an expandable description), a shimmering loading skeleton and a shared call-to-action
 * button. insightCardBranded stacks insightCardChrome, a gradient background and the drawBehind
 * illustration, then lays out caller content in a padded column. Both content layouts draw no
 * surface of their own, take their text metrics from resources through insightTextStyle, and end
 * with InsightCtaButton. Apart from the shimmer animation, the only remembered mutable state is
 * the expand and overflow pair in hildaUnderstandsContent.
 */
package com.quadevel.designsystem.compose.molecules

import android.graphics.Shader
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.FigmaShadow
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.atoms.hildaShadow
import com.quadevel.designsystem.compose.atoms.hildaTextStyle
import com.quadevel.designsystem.compose.atoms.shimmer
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Line caps for collapsible and ellipsized text. BODY_MAX_LINES is the collapsed description
 * height that decides whether the view-more link appears.
 */
private const val BODY_MAX_LINES = 3
private const val GRAIN_OPACITY = 0.66f
private const val LINK_MAX_LINES = 2
/**
 * The shimmer band is SHIMMER_BAND wide and its start slides from minus one band width to
 * SHIMMER_TRAVEL over SHIMMER_DURATION_MS. This means it enters from fully off the left edge.
 */
private val SHIMMER_BAND = 120.dp
private val SHIMMER_TRAVEL = 320.dp
private const val SHIMMER_DURATION_MS = 1_200
private const val PROMPT_MAX_LINES = 3
/**
 * Letter spacing for labels, as a negative sp value.
 */
private val LABEL_LETTER_SPACING = (-0.14).sp
/**
 * Two shadow layers passed to hildaShadow in insightCardChrome: a tight one dropped by 1dp and a
 * wide, unshifted one.
 */
private val NEAR_SHADOW_BLUR = 5.dp
private val NEAR_SHADOW_OFFSET_Y = 1.dp
private val FAR_SHADOW_BLUR = 20.dp
private val FAR_SHADOW_OFFSET_Y = 0.dp

/** Full-width large CTA button; [secondary] picks the secondary style, [ctaTestTag] overrides the default test tag. */
@Composable
private fun InsightCtaButton(
    label: String,
    onClick: () -> Unit,
    secondary: Boolean = false,
    ctaTestTag: String? = null,
) {
    // Every CTA is large and always enabled. Disabled states are not reachable through this
    // helper.
    val attrs = ButtonAttributes(
        buttonHeight = ButtonHeight.LARGE,
        text = label,
        isEnabled = true,
        onClick = onClick,
    )
    // ctaTestTag only reaches the primary branch, where a null value falls back to the shared
    // HILDA_INSIGHT_CARD_CTA tag. The secondary branch is given only alignment and attributes.
    if (secondary) secondaryButton(centreAlignment = true, buttonAttributes = attrs)
    else PrimaryButtonCompose(enabled = true, testTag = ctaTestTag ?: DesignSystemIdentifier.HILDA_INSIGHT_CARD_CTA.value, buttonAttributes = attrs)
}

/** Provides a shimmer brush whose highlight band sweeps horizontally in an endless linear loop. */
@Composable
private fun rememberSkeletonShimmer(): () -> Brush {
    // Colours and pixel sizes are read in composition so that the remembered lambda can close over
    // plain values.
    val base = colorResource(R.color.hds_hilda_insight_card_skeleton_color_base)
    val highlight = colorResource(R.color.hds_hilda_insight_card_skeleton_color_highlight)
    // The Dp constants become pixels at the current density. At density 2, for example, the band
    // is 240px and the travel is 640px.
    val bandPx = with(LocalDensity.current) { SHIMMER_BAND.toPx() }
    val travelPx = with(LocalDensity.current) { SHIMMER_TRAVEL.toPx() }
    val transition = rememberInfiniteTransition(label = "hilda_insight_skeleton")
    // offsetX is a delegated State read, so each call to the lambda below picks up the current
    // frame's value. In the density-2 example it rises linearly from -240 to 640 and restarts,
    // reaching 200 at 600ms.
    val offsetX by transition.animateFloat(
        initialValue = -bandPx,
        targetValue = travelPx,
        animationSpec = infiniteRepeatable(tween(durationMillis = SHIMMER_DURATION_MS, easing = LinearEasing)),
        label = "hilda_insight_skeleton_x",
    )
    // The lambda is remembered by colour and band width only, so callers keep one stable instance.
    // The Brush it returns is still rebuilt on every call from the live offset. The gradient runs
    // base, highlight, base from offsetX to offsetX plus one band, so only that band is lit.
    return remember(base, highlight, bandPx) {
        { Brush.linearGradient(listOf(base, highlight, base), start = Offset(offsetX, 0f), end = Offset(offsetX + bandPx, 0f)) }
    }
}

/** Loading skeleton: a circular icon placeholder next to four shimmering text bars. */
@Composable
internal fun insightSkeletonBody() {
    // A single brush factory is shared by the circle and all four bars, so every placeholder
    // animates in step from the same transition.
    val shimmerBrush = rememberSkeletonShimmer()
    // All bars share one height, and only their widths differ, from four separate dimension
    // resources.
    val barHeight = dimensionResource(id = R.dimen.hds_hilda_insight_card_skeleton_line_height)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_SKELETON.value),
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(id = R.dimen.hds_hilda_insight_card_skeleton_spacing),
        ),
        verticalAlignment = Alignment.Top,
    ) {
        // The circular icon placeholder keeps a fixed size, while the text column takes the
        // remaining width through weight(1f).
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.hds_hilda_insight_card_skeleton_icon_size))
                .shimmer(shape = CircleShape, brush = shimmerBrush),
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.hds_hilda_insight_card_skeleton_line_spacing),
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            // The four bars are drawn in order, one per width resource, and spaced by the
            // line-spacing dimension. Their shape is rounded at 50 percent, which makes each bar a
            // pill.
            listOf(
                R.dimen.hds_hilda_insight_card_skeleton_line_1,
                R.dimen.hds_hilda_insight_card_skeleton_line_2,
                R.dimen.hds_hilda_insight_card_skeleton_line_3,
                R.dimen.hds_hilda_insight_card_skeleton_line_4,
            ).forEach { widthRes ->
                Box(
                    modifier = Modifier
                        .width(dimensionResource(id = widthRes))
                        .height(barHeight)
                        .shimmer(shape = RoundedCornerShape(percent = 50), brush = shimmerBrush),
                )
            }
        }
    }
}

/** Edge-mid-edge linear gradient across the card surface. */
@Composable
private fun rememberCardGradient(edge: Color, mid: Color): ShaderBrush = remember(edge, mid) {
    // The shader is rebuilt from each size handed to createShader. The gradient runs from width
    // times GRADIENT_START_X at the top to width times GRADIENT_END_X at the bottom, with the edge
    // colour at both ends and mid at the halfway stop. Keying remember on the two colours keeps
    // the same brush object until a colour changes.
    object : ShaderBrush() {
        override fun createShader(size: Size): Shader = LinearGradientShader(
            from = Offset(x = size.width * GRADIENT_START_X, y = 0f),
            to = Offset(x = size.width * GRADIENT_END_X, y = size.height),
            colors = listOf(edge, mid, edge),
            colorStops = listOf(0f, 0.5f, 1f),
        )
    }
}

/** Draws the logo inside three concentric rings behind the content, centred past the top end corner. */
@Composable
private fun Modifier.brandedIllustration(logo: Painter): Modifier {
    // All sizes and colours are resolved in composition, because the drawBehind lambda below runs
    // in a draw scope and cannot call resource functions.
    val illustrationSize = dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_illustration_size)
    val overflowEnd = dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_illustration_overflow_end)
    val overflowTop = dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_illustration_overflow_top)
    val middle = dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_ring_middle)
    val inner = dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_ring_inner)
    val logoSize = dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_logo_size)
    val outer = colorResource(id = R.color.hds_hilda_insight_card_branded_color_ring_outer)
    val mid = colorResource(id = R.color.hds_hilda_insight_card_branded_color_ring_middle)
    val ring = colorResource(id = R.color.hds_hilda_insight_card_branded_color_ring_inner)
    return drawBehind {
        // The centre is placed so that the outer circle overflows the top end corner. With width
        // 300px, overflowEnd 20px, illustration 100px and overflowTop 10px, it lands at (270, 40),
        // and the circle spans x 220 to 320 and y -10 to 90. The overflow is cut away because
        // insightCardChrome applies this modifier after its rounded clip.
        val center = Offset(
            x = size.width + overflowEnd.toPx() - illustrationSize.toPx() / 2f,
            y = illustrationSize.toPx() / 2f - overflowTop.toPx(),
        )
        // The circles are drawn largest first, so each smaller ring paints over the previous one.
        // All three share the same centre.
        drawCircle(color = outer, radius = illustrationSize.toPx() / 2f, center = center)
        drawCircle(color = mid, radius = middle.toPx() / 2f, center = center)
        drawCircle(color = ring, radius = inner.toPx() / 2f, center = center)
        val logoPx = logoSize.toPx()
        val logoTopLeft = center.minus(Offset(logoPx / 2f, logoPx / 2f))
        // Painter.draw paints at the scope origin, so the canvas is shifted to the logo's top-left
        // corner first. The finally block shifts it back even if drawing throws, which keeps later
        // draw operations in the scope from being offset.
        drawContext.transform.translate(logoTopLeft.x, logoTopLeft.y)
        try {
            with(logo) { draw(size = Size(logoPx, logoPx)) }
        } finally {
            drawContext.transform.translate(-logoTopLeft.x, -logoTopLeft.y)
        }
    }
}

/** Full-width card frame: layered shadows, rounded clip, then [content] and the stroke border. */
@Composable
private fun Modifier.insightCardChrome(content: Modifier): Modifier {
    // Modifier order matters here. The shadows come before the clip so they can spread outside the
    // rounded shape. The caller's content modifier comes after the clip so its background and
    // drawings are trimmed to the corners. The border is last, so it paints over the surface
    // layers before it.
    val radius = dimensionResource(id = R.dimen.hds_hilda_insight_card_radius)
    val shape = RoundedCornerShape(radius)
    // fillMaxWidth is applied here, so every card using this frame spans the full available width
    // regardless of the incoming modifier.
    return this
        .fillMaxWidth()
        .hildaShadow(
            cornerRadius = radius,
            shadows = listOf(
                FigmaShadow(
                    color = colorResource(id = R.color.hds_hilda_insight_card_color_shadow_near),
                    offsetY = NEAR_SHADOW_OFFSET_Y,
                    blur = NEAR_SHADOW_BLUR,
                ),
                FigmaShadow(
                    color = colorResource(id = R.color.hds_hilda_insight_card_color_shadow_far),
                    offsetY = FAR_SHADOW_OFFSET_Y,
                    blur = FAR_SHADOW_BLUR,
                ),
            ),
        )
        .clip(shape)
        .then(content)
        .border(
            width = dimensionResource(id = R.dimen.hds_hilda_insight_card_stroke_width),
            color = colorResource(id = R.color.hds_hilda_insight_card_color_stroke),
            shape = shape,
        )
}

/** TextStyle with the insight font family, weight, size, line height, color and letter spacing from resources. */
@Composable
private fun insightTextStyle(
    fontWeightRes: Int,
    lineHeightRes: Int,
    colorRes: Int,
    letterSpacing: TextUnit = 0.sp,
    fontSizeRes: Int = R.dimen.hds_hilda_insight_card_font_size,
): TextStyle = hildaTextStyle(
    fontFamilyRes = R.string.hds_hilda_insight_card_font_family,
    weight = integerResource(id = fontWeightRes),
    fontSize = dimensionResource(id = fontSizeRes).value.sp,
    lineHeight = dimensionResource(id = lineHeightRes).value.sp,
    color = colorResource(id = colorRes),
    letterSpacing = letterSpacing,
)

/**
 * Branded insight card: vertical gradient surface, logo-and-rings illustration behind the content,
 * card frame, and a padded column hosting [content].
 */
@Composable
fun insightCardBranded(
    modifier: Modifier = Modifier,
    logo: Painter = painterResource(id = R.drawable.hd_ic_hilda_logo_inverse),
    containerTestTag: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Both gradient colours are keys for the remembered brush below, so a theme change that alters
    // either colour rebuilds it.
    val gradientTop = colorResource(id = R.color.hds_hilda_insight_card_branded_color_gradient_top)
    val gradientBottom = colorResource(id = R.color.hds_hilda_insight_card_branded_color_gradient_bottom)
    val gradient = remember(gradientTop, gradientBottom) {
        object : ShaderBrush() {
            /**
             * The vertical gradient runs down the horizontal centre from the top to size.height
             * times BRANDED_GRADIENT_END_Y. With the default clamp tiling of LinearGradientShader,
             * anything below that point stays at the bottom colour.
             */
            override fun createShader(size: Size): Shader = LinearGradientShader(
                from = Offset(size.width / 2f, 0f),
                to = Offset(size.width / 2f, size.height * BRANDED_GRADIENT_END_Y),
                colors = listOf(gradientTop, gradientBottom),
            )
        }
    }
    // The padding is applied after the chrome. This makes the gradient, the illustration and the
    // border cover the full frame, while the column's children are inset inside it.
    val base = modifier
        .insightCardChrome(
            Modifier.background(gradient).brandedIllustration(logo = logo),
        )
        .padding(dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_padding))
    // Exposes test tags as resource ids for UI automation.
    val finalModifier = base
        .semantics { testTagsAsResourceId = true }
        .testTag(containerTestTag ?: DesignSystemIdentifier.HILDA_INSIGHT_CARD_BRANDED.value)
    // Caller content runs in ColumnScope with a fixed gap between children. It is drawn above the
    // illustration, since the illustration is a drawBehind layer.
    Column(
        modifier = finalModifier,
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(id = R.dimen.hds_hilda_insight_card_branded_spacing),
        ),
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * Prompt content: title and subtitle (up to three lines each, ellipsized) above the primary CTA.
 * Has no surface of its own; the host wraps it in a card.
 */
@Composable
fun hildaPromptContent(
    title: String,
    subtitle: String,
    ctaLabel: String,
    modifier: Modifier = Modifier,
    onCtaClick: () -> Unit = {},
    ctaTestTag: String? = null,
) {
    // The outer column separates the text group from the CTA with the body spacing. The inner
    // column uses a tighter prompt spacing between title and subtitle.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.hds_hilda_insight_card_body_spacing)),
        horizontalAlignment = Alignment.Start,
    ) {
        // The end padding applies only to the text group, so the title and subtitle stop short of
        // the end edge while the button below keeps the full width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    end = dimensionResource(id = R.dimen.hds_hilda_insight_card_prompt_padding_end),
                ),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.hds_hilda_insight_card_prompt_spacing),
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and subtitle differ only in their font, line-height and colour resources and
            // their test tags. Each is capped at PROMPT_MAX_LINES with an ellipsis.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_PROMPT_TITLE.value),
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_prompt_title_font_weight,
                    R.dimen.hds_hilda_insight_card_prompt_title_line_height,
                    R.color.hds_hilda_insight_card_color_prompt_title,
                    fontSizeRes = R.dimen.hds_hilda_insight_card_prompt_title_font_size,
                ),
                maxLines = PROMPT_MAX_LINES,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = subtitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_PROMPT_SUBTITLE.value),
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_prompt_subtitle_font_weight,
                    R.dimen.hds_hilda_insight_card_prompt_subtitle_line_height,
                    R.color.hds_hilda_insight_card_color_prompt_subtitle,
                    fontSizeRes = R.dimen.hds_hilda_insight_card_prompt_subtitle_font_size,
                ),
                maxLines = PROMPT_MAX_LINES,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Uses the primary style, since secondary is left at its default of false.
        InsightCtaButton(label = ctaLabel, onClick = onCtaClick, ctaTestTag = ctaTestTag)
    }
}

/**
 * Profile chip (pill) over a collapsible description; while the collapsed description overflows, a
 * view-more link expands it and calls the link's click handler. The primary CTA follows. Has no surface of its own.
 */
@Composable
fun hildaUnderstandsContent(
    profileText: String,
    description: AnnotatedString,
    viewMore: HildaViewMore,
    ctaLabel: String,
    modifier: Modifier = Modifier,
    onCtaClick: () -> Unit = {},
    ctaTestTag: String? = null,
) {
    // isExpanded is saveable, so an expanded description stays expanded across configuration
    // changes. hasOverflow is plain remembered state, rebuilt from the next text layout.
    var isExpanded by rememberSaveable { mutableStateOf(false) }
    // hasOverflow starts false, so the view-more link can only appear after the description's
    // first layout reports overflow.
    var hasOverflow by remember { mutableStateOf(false) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.hds_hilda_insight_card_body_spacing)),
        horizontalAlignment = Alignment.Start,
    ) {
        // The chip is a pill: the background shape is rounded at 50 percent, and the padding sits
        // inside the background. Its single line of text is ellipsized, and the chip keeps its
        // intrinsic width instead of filling the row.
        Box(
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.hds_hilda_insight_card_color_chip_background),
                    shape = RoundedCornerShape(percent = 50),
                )
                .padding(
                    horizontal = dimensionResource(id = R.dimen.hds_hilda_insight_card_chip_padding_horizontal),
                    vertical = dimensionResource(id = R.dimen.hds_hilda_insight_card_chip_padding_vertical),
                )
                .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_CHIP.value),
            propagateMinConstraints = false,
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = profileText,
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_chip_font_weight,
                    R.dimen.hds_hilda_insight_card_chip_line_height,
                    R.color.hds_hilda_insight_card_color_chip_text,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Groups the description and the optional view-more link with the text spacing. The CTA
        // stays outside this group, under the body spacing.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.hds_hilda_insight_card_text_spacing),
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            // While collapsed, maxLines is BODY_MAX_LINES, and expanding lifts it to
            // Int.MAX_VALUE. For example, a description that wraps to five lines shows three lines
            // plus an ellipsis until it is expanded.
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_INSIGHT_CARD_BODY.value),
                style = insightTextStyle(
                    R.integer.hds_hilda_insight_card_body_font_weight,
                    R.dimen.hds_hilda_insight_card_body_line_height,
                    R.color.hds_hilda_insight_card_color_body,
                ),
                maxLines = if (isExpanded) Int.MAX_VALUE else BODY_MAX_LINES,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = { result ->
                    if (!isExpanded) {
                        // Overflow is only recorded while collapsed. After expansion the text
                        // fits, and skipping the update leaves the flag at its collapsed value.
                        // The link is hidden by isExpanded either way.
                        hasOverflow = result.hasVisualOverflow
                    }
                },
            )
            // The link shows only when the collapsed text is clipped. Expanding is one-way,
            // because nothing here sets isExpanded back to false.
            if (hasOverflow && !isExpanded) {
                // The link text, click handler and optional test tag come from the HildaViewMore
                // passed in. A null testTag falls back to the shared view-more identifier.
                Text(
                    text = viewMore.label,
                    style = insightTextStyle(
                        R.integer.hds_hilda_insight_card_link_font_weight,
                        R.dimen.hds_hilda_insight_card_link_line_height,
                        R.color.hds_hilda_insight_card_color_link,
                    ),
                    maxLines = LINK_MAX_LINES,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .clickable(role = Role.Button) {
                            // Local expansion happens before the caller's handler runs, so the
                            // text opens even if onClick does nothing else.
                            isExpanded = true
                            viewMore.onClick()
                        }
                        .testTag(viewMore.testTag ?: DesignSystemIdentifier.HILDA_INSIGHT_CARD_VIEW_MORE.value),
                )
            }
        }
        // This is the same primary CTA as in the prompt layout, placed after the description group
        // under the body spacing.
        InsightCtaButton(label = ctaLabel, onClick = onCtaClick, ctaTestTag = ctaTestTag)
    }
}
