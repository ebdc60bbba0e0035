/*
 * Draws a full-width tile: an optional leading icon, a title with an optional subtitle, and an
 * optional trailing icon, all sized and coloured from `hds_hilda_tile_*` resource tokens.
 * HildaTileCompose builds the outer surface modifier, then a Column holding one Row and an
 * optional divider. The Row fills in the leading icon, the texts and the trailing icon, in that
 * order. The HildaTileStyle flags choose the variants: bordered switches the surface, the
 * horizontal padding and the divider; leadingIconBackground switches the icon treatment; fullText
 * lifts the line caps.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.hildaTextStyle
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Line caps used when fullText is false; text past the cap is ellipsized, so a long subtitle shows
 * at most two lines.
 */
private const val SUBTITLE_MAX_LINES = 2
private const val TITLE_MAX_LINES = 1

/**
 * Hilda Tile molecule. Consumes only the `hds_hilda_tile_*` tokens; accepts raw `Painter`s
 * for the leading/trailing icons and a [HildaTileText] for the copy. Decorative icons
 * carry `contentDescription = null`; test tags are exposed as resource ids.
 *
 * @param text The strings to render (title, optional subtitle + highlighted bit).
 * @param modifier Instance modifier.
 * @param leadingIcon Optional leading painter.
 * @param trailingIcon Optional trailing painter (default [R.drawable.hd_ic_tile_chevron_right]).
 * @param style Tile variants (default: plain, unwrapped).
 * @param onClick Click handler. Optional.
 * @param testTag Override the default [DesignSystemIdentifier.HILDA_TILE] tag.
 */
@Composable
public fun HildaTileCompose(
    text: HildaTileText,
    modifier: Modifier = Modifier,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = painterResource(id = R.drawable.hd_ic_tile_chevron_right),
    style: HildaTileStyle = HildaTileStyle(),
    onClick: (() -> Unit)? = null,
    testTag: String? = null,
) {
    // The caller's modifier comes first, so its size or padding wraps the surface.
    // testTagsAsResourceId is set on this node, so its tag and the tags of the title and subtitle
    // below it are exposed as resource ids.
    val surface = modifier
        .fillMaxWidth()
        .tileSurface(style.bordered)
        .semantics { testTagsAsResourceId = true }
        .testTag(testTag ?: DesignSystemIdentifier.HILDA_TILE.value)

    Column(
        modifier = surface,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The click handler is attached before the padding, so the whole padded Row is the touch
        // target. The divider sits outside the Row and is never part of it. Horizontal padding is
        // the bordered token or 0.dp; vertical padding always applies.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .tileClickable(onClick)
                    .padding(horizontal = style.bordered.horizontalPadding())
                    .padding(
                        vertical =
                            dimensionResource(
                                id = R.dimen.hds_hilda_tile_padding_vertical,
                            ),
                    ),
            horizontalArrangement =
                Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.hds_hilda_tile_spacing),
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Children are only emitted when present, and spacedBy puts the spacing token only
            // between emitted children, so a tile with no icons has no stray gaps.
            if (leadingIcon != null) {
                TileLeadingIcon(
                    painter = leadingIcon,
                    withBackground = style.leadingIconBackground,
                )
            }
            // The text column takes weight(1f), so it absorbs all leftover width and pushes the
            // trailing icon to the end edge.
            TileTexts(text = text, fullText = style.fullText)
            // The default trailingIcon is the chevron, so a caller must pass null explicitly to
            // hide it.
            if (trailingIcon != null) {
                TileTrailingIcon(painter = trailingIcon)
            }
        }
        // A bordered tile never draws the divider, even when showDivider is true. The divider is a
        // sibling of the Row, so it spans the full width without the Row's horizontal padding.
        if (style.showDivider && !style.bordered) {
            TileDivider()
        }
    }
}

/**
 * Full-width strip whose thickness and colour come from the divider tokens.
 */
@Composable
private fun TileDivider() {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(
                    dimensionResource(
                        id = R.dimen.hds_hilda_tile_divider_height,
                    ),
                )
                .background(
                    colorResource(
                        id = R.color.hds_hilda_tile_color_divider,
                    ),
                ),
    )
}

/** Leading icon — with background: glyph on a filled circle; otherwise the image cropped to a circle. */
@Composable
private fun TileLeadingIcon(
    painter: Painter,
    withBackground: Boolean,
) {
    // Both branches occupy the same leading_icon_size box. The filled variant centres the glyph at
    // the separate glyph_size token over a circular background.
    if (withBackground) {
        Box(
            modifier =
                Modifier
                    .size(
                        dimensionResource(
                            id = R.dimen.hds_hilda_tile_leading_icon_size,
                        ),
                    )
                    .background(
                        color =
                            colorResource(
                                id = R.color.hds_hilda_tile_color_leading_icon_background,
                            ),
                        shape = CircleShape,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier =
                    Modifier.size(
                        dimensionResource(
                            id = R.dimen.hds_hilda_tile_leading_icon_glyph_size,
                        ),
                    ),
            )
        }
    } else {
        // Crop scales the painter to cover the box while keeping its aspect ratio, and clip then
        // trims it to a circle. A non-square image therefore fills the circle with no empty bands.
        Image(
            painter = painter,
            contentDescription = null,
            modifier =
                Modifier
                    .size(
                        dimensionResource(
                            id = R.dimen.hds_hilda_tile_leading_icon_size,
                        ),
                    )
                    .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The RowScope receiver is required for Modifier.weight, so this can only be called inside the
 * tile's Row.
 */
@Composable
private fun RowScope.TileTexts(
    text: HildaTileText,
    fullText: Boolean,
) {
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement =
            Arrangement.spacedBy(
                dimensionResource(
                    id = R.dimen.hds_hilda_tile_text_spacing,
                ),
            ),
        horizontalAlignment = Alignment.Start,
    ) {
        val title = text.title
        // Font size and line height are stored as dimension tokens. Taking .value reuses the
        // number as sp, so a 16dp token becomes 16.sp and then follows the user's font scale.
        val style =
            hildaTextStyle(
                fontFamilyRes = R.string.hds_hilda_tile_font_family,
                weight = integerResource(id = R.integer.hds_hilda_tile_title_font_weight),
                fontSize = dimensionResource(id = R.dimen.hds_hilda_tile_title_font_size).value.sp,
                lineHeight = dimensionResource(id = R.dimen.hds_hilda_tile_title_line_height).value.sp,
                color = colorResource(id = R.color.hds_hilda_tile_color_title),
            )

        // With fullText the cap is Int.MAX_VALUE, which means unlimited lines, and the ellipsis
        // never triggers.
        Text(
            text = title,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HILDA_TILE_TITLE.value),
            maxLines = if (fullText) Int.MAX_VALUE else TITLE_MAX_LINES,
            overflow = TextOverflow.Ellipsis,
            style = style,
        )

        val subtitle = text.subtitle
        // When subtitle is null, only the title renders. Because the highlight is appended only
        // inside TileSubtitle, a highlight without a subtitle is never shown.
        if (subtitle != null) {
            TileSubtitle(text = text, subtitle = subtitle, fullText = fullText)
        }
    }
}

/** Subtitle renders `subtitle + highlight` in one AnnotatedString. */
@Composable
private fun TileSubtitle(
    text: HildaTileText,
    subtitle: String,
    fullText: Boolean,
) {
    // fontWeight turns the integer token into the highlight's weight; the subtitle token sets the
    // weight of the rest of the line.
    val highlightFontWeight =
        fontWeight(
            integerResource(
                id = R.integer.hds_hilda_tile_subtitle_highlight_font_weight,
            ),
        )
    val annotated =
        buildAnnotatedString {
            // The highlight follows the subtitle with no separator. For example, subtitle "Due "
            // plus highlight "today" renders as "Due today", so any spacing must be inside the
            // strings.
            append(subtitle)
            val highlight = text.highlight
            if (highlight != null) {
                // When highlightColor is null, Color.Unspecified lets the span inherit the
                // subtitle colour from the style, and only the weight changes.
                withStyle(
                    SpanStyle(
                        color = text.highlightColor ?: Color.Unspecified,
                        fontWeight = highlightFontWeight,
                    ),
                ) { append(highlight) }
            }
        }
    val style =
        hildaTextStyle(
            fontFamilyRes = R.string.hds_hilda_tile_font_family,
            weight = integerResource(id = R.integer.hds_hilda_tile_subtitle_font_weight),
            fontSize = dimensionResource(id = R.dimen.hds_hilda_tile_subtitle_font_size).value.sp,
            lineHeight = dimensionResource(id = R.dimen.hds_hilda_tile_subtitle_line_height).value.sp,
            color = colorResource(id = R.color.hds_hilda_tile_color_subtitle),
        )

    // Subtitle and highlight are one Text node, so they share a single test tag and one line cap.
    Text(
        text = annotated,
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag(DesignSystemIdentifier.HILDA_TILE_SUBTITLE.value),
        maxLines = if (fullText) Int.MAX_VALUE else SUBTITLE_MAX_LINES,
        overflow = TextOverflow.Ellipsis,
        style = style,
    )
}

/**
 * Decorative trailing icon at a fixed token size; with contentDescription null it adds nothing to
 * accessibility.
 */
@Composable
private fun TileTrailingIcon(painter: Painter) {
    Image(
        painter = painter,
        contentDescription = null,
        modifier =
            Modifier.size(
                dimensionResource(
                    id = R.dimen.hds_hilda_tile_trailing_icon_size,
                ),
            ),
    )
}

/** Surface modifier — bordered/rounded vs plain background. */
@Composable
private fun Modifier.tileSurface(bordered: Boolean): Modifier =
    if (!bordered) {
        // Plain variant: the background is filled with no clipping and no stroke.
        background(
            color = colorResource(id = R.color.hds_hilda_tile_color_background),
        )
    } else {
        // One shape instance serves the clip and the border, so the fill and the stroke follow the
        // same corner radius.
        val shape = RoundedCornerShape(dimensionResource(id = R.dimen.hds_hilda_tile_bordered_radius))
        // clip comes before background so the fill, and any ripple from descendants, stay inside
        // the rounded corners. The border is then drawn on top of the fill.
        clip(shape)
            .background(
                color = colorResource(id = R.color.hds_hilda_tile_color_background),
            ).border(
                width = dimensionResource(id = R.dimen.hds_hilda_tile_bordered_stroke_width),
                color = colorResource(id = R.color.hds_hilda_tile_bordered_color_stroke),
                shape = shape,
            )
    }

/**
 * Bordered tiles get the bordered horizontal padding token; plain tiles get 0.dp, so their content
 * runs flush to the surface edges.
 */
@Composable
private fun Boolean.horizontalPadding() =
    if (this) {
        dimensionResource(id = R.dimen.hds_hilda_tile_bordered_padding_horizontal)
    } else {
        0.dp
    }

/**
 * With a null onClick the modifier is returned unchanged, so a non-interactive tile gets no
 * ripple, no focus, no click action and no Button role.
 */
private fun Modifier.tileClickable(onClick: (() -> Unit)?): Modifier =
    if (onClick == null) {
        this
    } else {
        this.clickable(role = Role.Button, onClick = onClick)
    }
