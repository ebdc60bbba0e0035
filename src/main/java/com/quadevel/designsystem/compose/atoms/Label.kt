/*
 * Renders a design-system label: a rounded row holding an optional tinted icon and one line of
 * text. Label resolves three colours (background, icon, text) from the attributes or color
 * resources, lets the label type override them when a background is required, and wraps CouponCode
 * labels in a dashed border. ShowLabel builds the sized, clipped background row and places
 * ShowImage, a fixed spacer and ShowText in it. ShowText builds its style from dimension, string
 * and integer resources and loads the font through a Google Fonts provider.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.LabelAttributes
import com.quadevel.designsystem.utils.dashedBorder

@Composable
fun Label(
    labelAttributes: LabelAttributes,
) {
    // Attribute colours are only defaults. When a background is required, every named type
    // overwrites all three, so custom colours last only for OTHER. When backgroundRequired is
    // false, icon and text keep them.
    var backgroundColor = labelAttributes.backgroundColor ?: colorResource(id = R.color.hds_label_color_neutral)
    var iconColor = labelAttributes.iconColor ?: colorResource(id = R.color.hds_label_color_icon)
    var textColor = labelAttributes.textColor ?: colorResource(id = R.color.hds_label_color_text)

    // Without a background the type is ignored, so a Success label without a background keeps the
    // attribute or neutral icon and text colours, not the success ones.
    if (!labelAttributes.backgroundRequired) {
        backgroundColor = Color.Transparent
    } else {
        // Neutral and CouponCode share the neutral palette. OTHER falls to the empty branch and
        // keeps the attribute colours or their defaults.
        when (labelAttributes.labelType) {
            LabelType.Neutral, LabelType.CouponCode -> {
                backgroundColor = colorResource(id = R.color.hds_label_color_neutral)
                iconColor = colorResource(id = R.color.hds_label_color_icon)
                textColor = colorResource(id = R.color.hds_label_color_text)
            }
            LabelType.Success -> {
                backgroundColor = colorResource(id = R.color.hds_label_color_success)
                iconColor = colorResource(id = R.color.hds_label_color_icon_success)
                textColor = colorResource(id = R.color.hds_label_color_text_success)
            }
            LabelType.Critical -> {
                backgroundColor = colorResource(id = R.color.hds_label_color_critical)
                iconColor = colorResource(id = R.color.hds_label_color_icon_critical)
                textColor = colorResource(id = R.color.hds_label_color_text_critical)
            }
            LabelType.Warning -> {
                backgroundColor = colorResource(id = R.color.hds_label_color_warning)
                iconColor = colorResource(id = R.color.hds_label_color_icon_warning)
                textColor = colorResource(id = R.color.hds_label_color_text_warning)
            }
            LabelType.Informational -> {
                backgroundColor = colorResource(id = R.color.hds_label_color_informational)
                iconColor = colorResource(id = R.color.hds_label_color_icon_informational)
                textColor = colorResource(id = R.color.hds_label_color_text_informational)
            }
            LabelType.Unique -> {
                backgroundColor = colorResource(id = R.color.hds_label_color_unique)
                iconColor = colorResource(id = R.color.hds_label_color_icon_unique)
                textColor = colorResource(id = R.color.hds_label_color_text_unique)
            }
            else -> {

            }
        }
    }
    // CouponCode gets the dashed border whether or not backgroundRequired is set. The border uses
    // the label border width and the success border colour.
    if (labelAttributes.labelType == LabelType.CouponCode) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .dashedBorder(
                    dimensionResource(id = R.dimen.hds_label_border_width),
                    colorResource(id = R.color.hds_label_color_border_success),
                    4.dp
                )

        ) {
            // Coupon code text uses the success icon color
            ShowLabel(iconColor = iconColor, textColor = colorResource(id = R.color.hds_label_color_icon_success), backgroundColor = backgroundColor, labelAttributes = labelAttributes)
        }
    } else {
        // All other types pass the resolved colours through unchanged.
        ShowLabel(iconColor = iconColor, textColor = textColor, backgroundColor = backgroundColor, labelAttributes = labelAttributes)
    }


}
/**
 * Draws nothing when hasIcon is false, so isSpaced has no effect on its own. When it is spaced, a
 * leading spacer as wide as the side padding comes before the image. The image is tinted and has a
 * null content description, so accessibility services skip it.
 */
@Composable
fun ShowImage(modifier: Modifier, hasIcon: Boolean, isSpaced: Boolean, iconRes: Int, tint: Color) {
    if (hasIcon) {
        if (isSpaced) {
            Spacer(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.hds_label_padding_left_right))
            )
        }
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = modifier,
            colorFilter = ColorFilter.tint(tint)
        )
    }
}
@Composable
fun ShowLabel(iconColor: Color, textColor: Color, backgroundColor: Color, labelAttributes: LabelAttributes) {
    val labelWidth = labelAttributes.width
    // Height follows labelSize. Width is applied only when given; otherwise the row wraps its
    // content. Clip must come before background so the fill takes the rounded shape.
    var modifier = Modifier
        .height(dimensionResource(id = labelHeight(labelAttributes.labelSize)))
        .then(if (labelWidth != null) Modifier.width(labelWidth) else Modifier)
        .clip(RoundedCornerShape(dimensionResource(id = labelAttributes.roundedRadius)))
        .background(backgroundColor)

    // mergeDescendants is false, so the row's description and the text's own description stay
    // separate semantics nodes.
    if (labelAttributes.labelSemantics != null) {
        modifier = modifier.semantics(mergeDescendants = false) {
            contentDescription = labelAttributes.labelSemantics
        }
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Size is applied before the start padding, so the drawn icon is the icon size minus that
        // padding.
        ShowImage(
            modifier = Modifier
                .size(dimensionResource(id = labelIconSize(labelAttributes.labelSize)))
                .align(Alignment.CenterVertically)
                .background(color = Color.Transparent)
                .padding(start = dimensionResource(id = R.dimen.hds_label_padding_left_right)),
            hasIcon = labelAttributes.imageRequired,
            isSpaced = labelAttributes.backgroundRequired,
            iconRes = labelAttributes.imageSrc,
            tint = iconColor
        )
        // This gap is added even when no icon is shown, so the text always starts after it.
        Spacer(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.hds_label_spacing))
        )
        // End padding on the text plus the trailing spacer below gives backgrounded labels
        // symmetric side space.
        var textModifier = Modifier.align(Alignment.CenterVertically).padding(end = dimensionResource(id = R.dimen.hds_label_padding_left_right))
        if (labelAttributes.textSemantics != null) {
            textModifier = textModifier.semantics(mergeDescendants = false) {
                contentDescription = labelAttributes.textSemantics
            }
        }

        ShowText(
            modifier = textModifier,
            text = labelAttributes.text,
            color = textColor,
            overflow = labelAttributes.overflow,
        )
        // Mirrors ShowImage's leading spacer: it is only added when a background is drawn.
        if (labelAttributes.backgroundRequired) {
            Spacer(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.hds_label_padding_left_right))
            )
        }
    }
}

@Composable
fun ShowText(
    modifier: Modifier,
    text: String,
    color: Color,
    overflow: TextOverflow,
) {
    // The dimension's numeric value is reused as sp, so a 12dp resource becomes 12.sp and scales
    // with the user's font size.
    val fontSize = dimensionResource(
        R.dimen.hds_label_text_normal_font_size
    ).value.sp
    // The family name comes from a string resource and the weight from an integer resource mapped
    // through fontWeight.
    val fontFamily = FontFamily(
        Font(
            googleFont = GoogleFont(stringResource(R.string.hds_label_text_normal_font_family)),
            fontProvider = getProvider(),
            weight = fontWeight(integerResource(R.integer.hds_label_text_normal_font_weight))
        )
    )
    val style = TextStyle(
        color = color,
        fontSize = fontSize,
        fontFamily = fontFamily
    )


    // The row has a fixed height, so overflow decides how text that does not fit is shown.
    Text(
        text = text,
        modifier = modifier,
        overflow = overflow,
        style = style
    )
}
