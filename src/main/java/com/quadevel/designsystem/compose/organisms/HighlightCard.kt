/*
 * Renders a card as a white, rounded, bordered column with an optional cropped image on top and a
 * padded lower section below it. Each nullable argument of highlightCard controls one part: when
 * it is null, that part is left out. highlightCard passes the image painter to TopSection and
 * everything else to BottomSection. BottomSection builds one FeatureItem row per string, and every
 * row reuses the same icon painter. Test tags are attached to the image, the title, the features
 * column and the button.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * drawableResId holds a Painter rather than an id and is used as the top image; pointers is the
 * icon drawn beside every feature; title, items and buttonAttributes feed the lower section.
 */
@Composable
fun highlightCard(
    modifier: Modifier = Modifier,
    drawableResId: Painter? = null,
    title: String? = null,
    items: List<String>? = null,
    buttonAttributes: ButtonAttributes? = null,
    pointers: Painter? = null,
) {
    // The same dimension resource sets the corner radius for both the border and the clip. The
    // clip comes before background, so the white fill is rounded too and does not bleed past the
    // border's corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = dimensionResource(R.dimen.hds_card_border_width),
                color = colorResource(R.color.border_hds_border_color),
                shape = RoundedCornerShape(
                    dimensionResource(R.dimen.hds_consultation_card_padding_top)
                )
            )
            .clip(RoundedCornerShape(dimensionResource(R.dimen.hds_consultation_card_padding_top)))
            .background(
                colorResource(R.color.color_white)
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Top Section (Image)
        drawableResId?.let {
            // With no painter the card begins directly with the lower section.
            TopSection(it)
        }
        // Bottom Section
        BottomSection(
            title = title,
            features = items,
            attributes = buttonAttributes,
            icon = pointers
        )
    }
}

@Composable
private fun TopSection(image: Painter) {
    // With full width and ratio 16/9, a card 360dp wide gets an image area 202.5dp tall, whatever
    // size the painter has.
    Box(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .fillMaxWidth()
            .aspectRatio(1.7777778f), // It's for 16:9.
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize fills the box without changing the box's measured size. Crop scales the
        // image to cover the whole area and cuts off the overflow. A null description marks the
        // image as decorative for accessibility.
        Image(
            modifier = Modifier.Companion
                .matchParentSize()
                .testTag(DesignSystemIdentifier.HIGHLIGHT_CARD_TOP_SECTION_IMAGE.value),
            painter = image,
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }

}

/**
 * The opt-in is required for testTagsAsResourceId below.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun BottomSection(
    title: String? = null,
    features: List<String>? = null,
    icon: Painter? = null,
    attributes: ButtonAttributes? = null
) {
    // This same value is both the horizontal padding and the gap between title, features and
    // button.
    val verticalSpacing =
        dimensionResource(R.dimen.hds_modal_padding)
    Column(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .semantics {
                // Exposes the testTag strings in this subtree as resource ids, so UI automation
                // tools can find them.
                testTagsAsResourceId = true
            }
            .padding(
                horizontal = dimensionResource(R.dimen.hds_modal_padding),
                vertical = dimensionResource(R.dimen.hds_address_card_padding)
            ),
        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // spacedBy adds gaps only between children that are emitted, so a missing title leaves no
        // extra gap. The features column is always emitted, though, even when there are no items,
        // and then it still takes up its vertical padding.
        title?.let {
            Text(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HIGHLIGHT_CARD_BOTTOM_SECTION_DESCRIPTION.value),
                text = it,
                color = colorResource(R.color.color_neutral_40),
                fontSize = dimensionResource(R.dimen.byline_hds_byline_text_small_1_font_size).value.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start
            )
        }
        // Features
        Column(
            modifier = Modifier.Companion
                .padding(
                    vertical = dimensionResource(R.dimen.hds_consultation_card_padding_top)
                )
                .testTag(DesignSystemIdentifier.HIGHLIGHT_CARD_BOTTOM_SECTION_FEATURES.value),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.hds_consultation_card_padding_top)
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // Each string becomes one row, in list order, and all rows share the single icon
            // painter.
            features?.forEach { feature ->
                feature?.let {
                    FeatureItem(it, icon)
                }
            }
        }
        // CTA Button
        attributes?.let {
            // The button stretches to full width and is always passed enabled = true; what it
            // shows and does comes from ButtonAttributes.
            PrimaryButtonCompose(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .testTag(DesignSystemIdentifier.HIGHLIGHT_CARD_BUTTON.value),
                enabled = true,
                buttonAttributes = it
            )
        }
    }
}

@Composable
private fun FeatureItem(text: String, icon: Painter?) {
    // The row is not forced to full width, so it is only as wide as its icon plus text.
    Row(
        verticalAlignment = Alignment.Companion.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.hds_card_padding)
        )
    ) {
        icon?.let {
            // An Unspecified tint keeps the painter's own colors instead of tinting it with the
            // content color.
            Icon(
                painter = it,
                contentDescription = null,
                modifier = Modifier.Companion.size(
                    dimensionResource(R.dimen.hds_card_icon_size)
                ),
                tint = Color.Companion.Unspecified
            )
        }
        // weight(1f, false) lets long text take only the width left after the icon and wrap there,
        // without stretching short text to fill the row.
        Text(
            text = text,
            modifier = Modifier.Companion.weight(1f, false),
            color = colorResource(R.color.text_hds_text_color_primary),
            fontSize = dimensionResource(R.dimen.byline_hds_byline_text_small_1_font_size).value.sp,
            textAlign = TextAlign.Start
        )
    }
}
