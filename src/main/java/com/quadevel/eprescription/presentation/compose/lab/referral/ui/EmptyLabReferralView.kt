/*
 * Builds an empty-state screen: a full-width padded box centering a column with an illustration
 * above a bold title and a centered subtitle. EmptyLabReferralView only arranges the layout,
 * passing its image and text arguments to EmptyImageView and DescriptionView in that order.
 * Spacing, font sizes and colors are all read from resources, and the subtitle uses a downloadable
 * Google Font.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider

@Composable
public fun EmptyLabReferralView(
    title: String,
    subtitle: String,
    @DrawableRes imageRes: Int,
    defaultMaxImageHeight: Dp? = null
) {
    // Padding covers start, end and top only; the space below comes from the subtitle's own bottom
    // padding.
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_xlarge),
                end = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_xlarge),
                top = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_xlarge)
            ),
        contentAlignment = Alignment.Center
    ) {
        // wrapContentSize keeps the column as small as its content, so the box's Center alignment
        // can center it within the full width.
        Column(
            modifier = Modifier.wrapContentSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // defaultMaxImageHeight is forwarded unchanged; null leaves the image at its painter's
            // intrinsic size.
            EmptyImageView(imageRes, maximumHeight = defaultMaxImageHeight)
            DescriptionView(title, subtitle)
        }
    }
}

@Composable
public fun EmptyImageView(@DrawableRes imageRes: Int, maximumHeight: Dp? = null) {
    val painter = painterResource(id = imageRes)
    // A null contentDescription marks the image as decorative, so accessibility services skip it.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .padding(
                top = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_xlarge),
                bottom = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_xlarge)
            )
            // Constrain the image size only when a maximum is given
            .run {
                // size(it) sets width and height to the same Dp, so 120.dp yields a 120×120 slot.
                // When the value is null, run returns the padding-only modifier unchanged.
                maximumHeight?.let {
                    size(it)
                } ?: this
            }
    )
}

@Composable
public fun DescriptionView(title: String, subtitle: String) {
    // spacedBy puts medium spacing between title and subtitle. The subtitle's bottom padding adds
    // the same amount below it.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(
            space = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_medium)
        )
    ) {
        // The dimen's Dp number is reused as sp, so a 16dp resource becomes 16sp and then scales
        // with the system font size.
        Text(
            text = title,
            style = TextStyle(
                fontSize = dimensionResource(id = R.dimen.hds_carousel_text_subitle_strong_font_size).value.sp,
                fontFamily = FontFamily.Default,
                fontWeight = FontWeight.Bold,
            ),
            color = colorResource(id = com.quadevel.eprescription.R.color.black_title_color),
        )
        // The family name and numeric weight come from design-system resources, and getProvider
        // supplies the provider. The family is rebuilt on every recomposition.
        val fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(name = stringResource(id = R.string.hds_chips_text_normal_font_family)),
                fontProvider = getProvider(),
                weight = fontWeight(weight = integerResource(id = R.integer.hds_carousel_text_subitle_normal_font_weight)),
            )
        )
        // TextAlign.Center centers each wrapped line. The column's horizontal alignment only
        // centers the Text's bounds.
        Text(
            text = subtitle,
            modifier = Modifier.padding(
                bottom = dimensionResource(id = R.dimen.hds_bottomsheet_spacing_medium)
            ),
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = dimensionResource(id = R.dimen.hds_button_text_medium_font_size).value.sp,
                fontFamily = fontFamily,
            ),
            color = colorResource(id = com.quadevel.eprescription.R.color.summary_text_color)
        )
    }
}
