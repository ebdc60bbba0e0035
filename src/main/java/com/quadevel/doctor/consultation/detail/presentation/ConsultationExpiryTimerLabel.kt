/*
 * Draws a small warning pill: a fixed-height row, clipped to rounded corners and filled with the
 * warning color, that holds a tinted timer icon and then the given text, with equal space at both
 * ends. Height, colors, text size and the font family name and weight come from design-system
 * resources. The corner radius and the icon come from the consultation module's own resources. The
 * text uses a downloadable Google Font fetched through the provider from getProvider. The font is
 * built with bestEffort set to false, so a missing weight is not replaced by the closest match.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider

/**
 * Compose warning label for consultation expiry timer.
 *
 * @param text Localized remaining expiry text.
 */
@Composable
fun ConsultationExpiryTimerLabel(text: String) {
    // The modifier order matters: clip comes before background, so the warning color is painted
    // inside the rounded shape. Swapping the two would draw the background with square corners.
    Row(
        modifier =
            Modifier
                .height(dimensionResource(id = R.dimen.hds_label_height_small))
                .clip(
                    RoundedCornerShape(
                        dimensionResource(id = com.quadevel.doctor.consultation.R.dimen.consultation_expiry_timer_corner_radius),
                    ),
                ).background(colorResource(id = R.color.hds_label_color_warning)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Row has no padding of its own. This leading spacer and the trailing one below give
        // the equal 8dp insets at each end.
        Spacer(modifier = Modifier.width(LABEL_EDGE_PADDING))
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the text. The tint recolors the drawable to the warning icon color whatever colors
        // the drawable has.
        Image(
            painter = painterResource(id = com.quadevel.doctor.consultation.R.drawable.ic_timer_warning),
            contentDescription = null,
            modifier =
                Modifier.size(
                    TIMER_ICON_SIZE,
                ),
            colorFilter = ColorFilter.tint(colorResource(id = R.color.hds_label_color_icon_warning)),
        )
        Spacer(modifier = Modifier.width(LABEL_ITEM_SPACING))
        // The font family is rebuilt on every recomposition. Its weight is an integer resource
        // that fontWeight turns into a weight.
        val fontFamily =
            FontFamily(
                Font(
                    googleFont =
                        GoogleFont(
                            name = stringResource(id = R.string.hds_label_text_normal_font_family),
                            bestEffort = false,
                        ),
                    fontProvider = getProvider(),
                    weight = fontWeight(integerResource(id = R.integer.hds_label_text_normal_font_weight)),
                ),
            )
        Text(
            text = text,
            style =
                TextStyle(
                    color = colorResource(id = R.color.hds_label_color_text_warning),
                    fontSize =
                        dimensionResource(id = R.dimen.hds_label_text_normal_font_size).value.sp,
                    fontFamily = fontFamily,
                ),
        )
        Spacer(modifier = Modifier.width(LABEL_EDGE_PADDING))
    }
}

/**
 * These fixed sizes are not read from resources, unlike everything else above. The label's width
 * is 8 + 9.6 + 4 + 8 = 29.6dp plus the width of the text.
 */
private val TIMER_ICON_SIZE = 9.6.dp
private val LABEL_EDGE_PADDING = 8.dp
private val LABEL_ITEM_SPACING = 4.dp
