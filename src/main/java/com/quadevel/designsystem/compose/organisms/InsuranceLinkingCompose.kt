/*
 * Renders a bordered card with an insurance badge on the left, a title stacked above a subtitle in
 * the middle, and a right-pointing arrow at the end. The public composable applies the card
 * styling (corner radius, border, white background, elevation) and a test tag, then hands layout
 * to the private content composable. All sizes, colors, font names and weights come from
 * resources, and both text fonts are downloadable Google Fonts fetched through the shared
 * provider. The component takes only the two strings, with no modifier, click or state parameters.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.utils.DesignSystemIdentifier

@Composable
fun InsuranceLinkingCompose(
    title: String,
    subTitle: String
) {
    // Passing false to semantics leaves mergeDescendants off, so the card's children keep their
    // own semantics nodes while the card itself carries the test tag.
    Card(
        modifier = Modifier.semantics(false) { setInsuranceLinkingTag() },
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.hds_ins_link_border_radius)),
        backgroundColor = colorResource(id = R.color.color_white),
        border = BorderStroke(
            dimensionResource(id = R.dimen.hds_ins_link_border_width),
            colorResource(id = R.color.hds_ins_link_color_border)
        ),
        elevation = 1.dp
    ) {
        InsuranceLinkingContent(title, subTitle)
    }
}

/**
 * Sets the node's testTag from the DesignSystemIdentifier entry, which lets UI tests find this
 * card by that tag.
 */
private fun SemanticsPropertyReceiver.setInsuranceLinkingTag() {
    testTag = DesignSystemIdentifier.INSURANCE_LINKING.value
}

@Composable
private fun InsuranceLinkingContent(
    title: String,
    subTitle: String
) {
    Box(
        modifier = Modifier.padding(dimensionResource(id = R.dimen.hds_ins_link_padding)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Aligning this column to Top overrides the row's CenterVertically, so when the title
            // or subtitle wraps to several lines the badge stays at the top while the arrow stays
            // centred.
            Column(
                modifier = Modifier.align(Alignment.Top),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // A null contentDescription marks the badge as decorative, so accessibility
                // services skip it.
                Image(
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.hds_ins_link_badge_size)),
                    painter = painterResource(R.drawable.ic_insurance_icon),
                    contentDescription = null
                )
            }
            Spacer(
                modifier = Modifier.size(
                    dimensionResource(id = R.dimen.hds_ins_link_spacing_medium)
                )
            )
            // weight(1f) gives this column all the width left after the badge, both spacers and
            // the arrow are measured, so long text wraps instead of pushing the arrow out of the
            // card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The family is rebuilt from the resource font name and the integer weight passed
                // through fontWeight; downloadable fonts load asynchronously, so a fallback font
                // may show until the provider delivers it.
                val fontFamilyTitle2 = FontFamily(
                    Font(
                        GoogleFont(
                            stringResource(id = R.string.hds_ins_link_text_title_2_font_family)
                        ),
                        fontProvider = getProvider(),
                        weight = fontWeight(
                            integerResource(R.integer.hds_ins_link_text_title_2_font_weight)
                        )
                    )
                )

                // The font size resource is read as dp and its raw value reused as sp, so a 16dp
                // resource becomes 16.sp and scales with the user's font size setting.
                Text(
                    text = title,
                    style = TextStyle(
                        color = colorResource(id = R.color.hds_ins_link_color_text_primary),
                        fontSize = dimensionResource(
                            id = R.dimen.hds_ins_link_text_title_2_font_size
                        ).value.sp,
                        fontFamily = fontFamilyTitle2
                    )
                )

                // size sets both width and height, but inside this column only the height acts as
                // the gap between title and subtitle.
                Spacer(
                    modifier = Modifier.size(
                        dimensionResource(id = R.dimen.hds_ins_link_spacing_xsmall)
                    )
                )

                // Built the same way as the title family, but from the subtitle's own font name
                // and weight resources.
                val fontFamilySubTitle = FontFamily(
                    Font(
                        GoogleFont(
                            stringResource(id = R.string.hds_ins_link_text_subtitle_font_family)
                        ),
                        fontProvider = getProvider(),
                        weight = fontWeight(
                            integerResource(R.integer.hds_ins_link_text_subtitle_font_weight)
                        )
                    )
                )
                Text(
                    text = subTitle,
                    style = TextStyle(
                        color = colorResource(id = R.color.hds_ins_link_color_text_secondary),
                        fontSize = dimensionResource(
                            id = R.dimen.hds_ins_link_text_subtitle_font_size
                        ).value.sp,
                        fontFamily = fontFamilySubTitle
                    )
                )
            }

            // Mirrors the spacer after the badge, keeping the same medium gap between the text and
            // the arrow.
            Spacer(
                modifier = Modifier.size(
                    dimensionResource(id = R.dimen.hds_ins_link_spacing_medium)
                )
            )

            Box(
                modifier = Modifier.align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                // The arrow is also decorative, with a null contentDescription, and uses its own
                // icon size resource rather than the badge size.
                Image(
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.hds_ins_link_icon_size)),
                    painter = painterResource(R.drawable.arrow_right),
                    contentDescription = null
                )
            }
        }
    }
}
